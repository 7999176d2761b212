/*
 * Equips one item on a PartnerWindow's selected partner. With no partner selected the call does
 * nothing. The payload is an ItemGroup whose total is the partner's count and whose only entry
 * wraps the flagged Metadata. The event argument is never read or completed.
 */
package app.game.ui.handlers;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import com.app.part.ItemGroup;
import com.app.protocol.EntryItem;
import com.app.protocol.Metadata;
import mapp.access.GameLoop;

/**
 * Sends an equip request for the item passed in, grouped with the selected partner's count.
 */
final class EquipRequestCallback implements ActionListener {
    EquipRequestCallback(final PartnerWindow partnerWindow) {
        this.owner = partnerWindow;
    }

    @Override
    public final void onAction(final Object item, final Event event) {
        if (this.owner.selectedPartner != null) {
            final Metadata metadata = (Metadata) item;
            ScreenStack.getInstance().getLayer().setRange((short) 8200, (short) 8194);
            final Packet create = Packet.newRequest((short) 8200);
            final ItemGroup itemGroup = new ItemGroup();
            itemGroup.setTotal(this.owner.selectedPartner.getCount());
            metadata.clearFlags();
            metadata.addFlags(1);
            // A one-element array, so each request carries exactly one entry, and that entry is
            // flagged 1 like its Metadata.
            final EntryItem[] entries = {new EntryItem()};
            entries[0].setMeta(metadata);
            entries[0].addFlag(1);
            itemGroup.setEntries(entries);
            itemGroup.enableAll();
            create.setPayload(itemGroup);
            GameLoop.getInstance().sendRequest(create);
            // Reset only after the request is queued, and only on the path where a partner was
            // selected.
            this.owner.pendingFlag = 0;
        }
    }

    final PartnerWindow owner;
}

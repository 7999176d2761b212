/*
 * Sends the request that takes an item off the selected partner. An ItemGroup carrying the
 * partner's id and one entry that shares the tapped item's metadata goes out through the game
 * loop, and the item and flag 1 are stored in the window's pending fields. With no partner
 * selected, nothing is sent.
 */
package app.game.ui.handlers;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.io.Packet;
import mapp.access.GameLoop;
import app.dispatch.Event;

final class PartnerUnequipHandler implements ActionListener {
    final PartnerWindow owner;

    PartnerUnequipHandler(PartnerWindow owner) { this.owner = owner; }

    @Override
    public final void onAction(Object sender, Event event) {
        if (owner.selectedPartner != null) {
            ScreenStack.getInstance().getClient().sendRequest((short) 8201, (short) 8194);
            Packet reqSprite = Packet.newRequest((short) 8201);
            com.app.part.ItemGroup req = new com.app.part.ItemGroup();
            req.setTotal(owner.selectedPartner.getId());
            com.app.protocol.EntryItem item = (com.app.protocol.EntryItem) sender;
            // The sender's own metadata object is altered, its flags reset to 1, before the
            // outgoing entry shares it.
            item.getMeta().clearFlags();
            item.getMeta().addFlags(1);
            com.app.protocol.EntryItem entry = new com.app.protocol.EntryItem();
            entry.setMeta(item.getMeta());
            entry.addFlag(1);
            req.setEntries(new com.app.protocol.EntryItem[]{entry});
            req.enableAll();
            reqSprite.setPayload(req);
            GameLoop.getInstance().sendRequest(reqSprite);
            owner.pendingItem = item;
            owner.pendingFlag = 1;
        }
    }
}

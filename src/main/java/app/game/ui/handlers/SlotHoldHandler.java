/*
 * Reacts to a press on an equipment slot holding a disabled item with metadata. It remembers the
 * slot view in the window, switches the slot to its pressed animation (mode + 7) and plays the
 * sound at index 34 of SoundIds.ids. It then registers the metadata and selected partner id with
 * ActionDispatcher, opens the item popup at the slot's right and top screen edges, and adds the
 * window's refresh handler to the screen stack. Enabled or empty slots only consume the event.
 */
package app.game.ui.handlers;

import android.graphics.Rect;
import app.bus.ScreenStack;
import app.events.ActionListener;
import app.forge.ui.ActionDispatcher;
import app.game.SoundIds;
import app.ui.Background;
import com.app.protocol.EntryItem;
import mapp.tools.SoundPlayer;
import ui.skin.SpriteSkin;
import app.dispatch.Event;

final class SlotHoldHandler implements ActionListener {
    final PartnerWindow owner;

    SlotHoldHandler(PartnerWindow owner) { this.owner = owner; }

    @Override
    public final void onAction(Object sender, Event event) {
        Background slotView = (Background) sender;
        EntryItem item = (EntryItem) slotView.getTag();
        Rect bounds = slotView.getScreenBounds();
        if (item.isEnabled()) {
            event.consume();
        } else if (item.getMeta() == null) {
            event.consume();
        } else {
            owner.pendingSlotView = slotView;
            ((SpriteSkin) slotView.getSkin()).setAnimation(item.getMeta().getMode() + 7);
            SoundPlayer.play(SoundIds.ids[34]);
            ActionDispatcher.INSTANCE.setPending(item.getMeta(), owner.selectedPartner.getId());
            ItemInfoPopup.getInstance().setItem(item);
            ItemInfoPopup.getInstance().showForItem(item.getMeta(), bounds.right, bounds.top, (byte) 8);
            ScreenStack.getInstance().addListener(owner.refreshHandler);
        }
    }
}

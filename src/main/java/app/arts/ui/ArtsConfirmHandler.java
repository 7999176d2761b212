/*
 * Handles the server reply that ArtsWindow binds to key 4139. It parses the returned item, clears
 * every cell highlight and the current selection, and reloads the upgraded item from the partner
 * registry or the inventory depending on where it came from. It then redraws the window and plays
 * the effect animation and a sound.
 */
package app.arts.ui;

import app.game.InventoryManager;
import app.game.PartnerRegistry;
import app.game.SoundIds;
import com.app.protocol.Metadata;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import app.io.Packet;
import app.ui.CheckBox;
import mapp.tools.SoundPlayer;

final class ArtsConfirmHandler implements ActionListener {
    final ArtsWindow owner;

    ArtsConfirmHandler(ArtsWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        Metadata item = new Metadata();
        packet.parse(item);

        // Unhighlights the first selectedIds.size() cells of the page view, which are the
        // candidate cells, before selectedItems is emptied.
        int size = owner.selectedIds.size();
        for (int j = 0; j < size; j++) {
            CheckBox checkBox = owner.pageView.getItem(j);
            ArtsWindow.updateItemLevel(checkBox, false);
        }

        owner.selectedItems.clear();
        // Only the created-at id of the parsed reply is used. A positive sourceIndex looks it up
        // as a PartnerRegistry effect, and zero or less looks it up in the inventory; a failed
        // lookup keeps the old item shown.
        if (owner.sourceIndex > 0) {
            item = PartnerRegistry.instance.findEffect(owner.sourceIndex, item.getCreatedAt());
        } else {
            item = InventoryManager.INSTANCE.findItemById(item.getCreatedAt());
        }

        if (item != null) {
            owner.setItem(item, owner.sourceIndex);
        }
        owner.relayout();
        ((SpriteSkin) owner.itemEffect.getSkin()).start();
        owner.itemEffect.setVisible(true);
        SoundPlayer.play(SoundIds.ids[14]);
        event.finish();
    }
}

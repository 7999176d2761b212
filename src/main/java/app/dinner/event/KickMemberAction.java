/*
 * Handles a press on a member row in GuildManageWindow. The row's tag must be a
 * com.a.model.Packet, and unless that member is the player's own character, the row is handed to
 * the shared GuildMenuWindow.
 */
package app.dinner.event;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.ui.CheckBox;
import com.a.model.Packet;

final class KickMemberAction implements ActionListener {

    final app.dinner.event.GuildManageWindow window;

    KickMemberAction(GuildManageWindow window) {
        this.window = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        CheckBox checkBox = (CheckBox) source;
        Packet member = (Packet) checkBox.getTag();
        // no menu for the player's own row
        if (member.getPayload().getId() != InventoryManager.INSTANCE.character.getId()) {
            GuildMenuWindow.getInstance().addChild(checkBox);
        }
        event.finish();
    }
}

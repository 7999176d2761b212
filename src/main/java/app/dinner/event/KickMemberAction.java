package app.dinner.event;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.ui.CheckBox;
import com.game.model.GuildMember;

final class KickMemberAction implements ActionListener {

    final app.dinner.event.GuildManageWindow window;

    KickMemberAction(GuildManageWindow window) {
        this.window = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        CheckBox checkBox = (CheckBox) source;
        GuildMember member = (GuildMember) checkBox.getTag();
        // no menu for the player's own row
        if (member.getPayload().getId() != InventoryManager.INSTANCE.character.getId()) {
            GuildMenuWindow.getInstance().addChild(checkBox);
        }
        event.finish();
    }
}

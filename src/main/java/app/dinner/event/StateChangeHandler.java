/*
 * Tab-change listener that keeps the owner window's tabIndex in step with its tab view. Choosing
 * tab 2 while the character's guild id is 0 is refused: a toast with the guild_wnd_title33 string
 * appears and the view is set back to the last accepted tab.
 */
package app.dinner.event;

import app.game.InventoryManager;
import app.toast.ToastDispatcher;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import app.dispatch.Event;
import mapp.access.GameLoop;

final class StateChangeHandler implements ActionListener {
    final GuildManageWindow owner;

    StateChangeHandler(GuildManageWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object sender, Event evt) {
        int selectedTab = this.owner.tabView.getSelectedIndex();
        
        if (selectedTab == 2 && InventoryManager.INSTANCE.character.getGuildId() == 0) {
            int stringId = R.string.guild_wnd_title33;
            String msg = GameLoop.getInstance().getActivity().getResources().getString(stringId);
            ToastDispatcher.show(msg, null);
            this.owner.tabView.setSelectedIndex(this.owner.tabIndex);
        } else {
            // Only accepted choices are stored, so tabIndex is always the tab to fall back to;
            // e.g. picking tab 1, then tab 2 with no guild, puts the view back on tab 1.
            this.owner.tabIndex = (byte) selectedTab;
        }
    }
}

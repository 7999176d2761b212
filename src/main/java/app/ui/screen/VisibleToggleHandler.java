/*
 * Toggles player visibility from the settings page. It always sends a bare 12299 request and
 * consumes the event, then flips SettingsScreen.playersShown and the button label.
 */
package app.ui.screen;

import app.hud.MainHud;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;

import com.tx.wxii_project.R;

final class VisibleToggleHandler implements ActionListener {
    final SettingsScreen owner;

    VisibleToggleHandler(SettingsScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        mapp.access.GameLoop.getInstance().sendRequest(Packet.newRequest((short) 12299));
        event.consume();
        // Only hiding calls MainHud.updateScene; showing sets the SYS_title3 label and the flag
        // without calling it.
        if (SettingsScreen.playersShown) {
            this.owner.visibleButton.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.SYS_title4));
            SettingsScreen.playersShown = false;
            MainHud.getInstance().updateScene();
            return;
        }
        this.owner.visibleButton.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.SYS_title3));
        SettingsScreen.playersShown = true;
    }
}

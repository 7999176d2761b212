/*
 * Opens the player info dialog when the home screen's head icon is pressed. The event is not
 * consumed.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;

/**
 * 显示玩家信息
 */
final class HeadClickListener implements ActionListener {

	HeadClickListener(HomeScreen owner) {
        this.owner = owner;
    }

	final HomeScreen owner;

    @Override
	public final void onAction(Object sender, Event event) {
        PlayerInfoDialog.getInstance().show();
    }
}

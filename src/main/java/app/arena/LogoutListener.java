/*
 * Reapplies the current group mode through ArenaWindow, then clears the owner's activity timer
 * listener so this callback is not triggered again.
 */
package app.arena;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.GroupState;

final class LogoutListener implements ActionListener {

    final ArenaWindow owner;

    @Override
    public void onAction(Object sender, Event event) {
        byte mode = GroupState.instance.getMode();
        ArenaWindow.applyGroupMode(mode);
        owner.activityTimer.setListener((ActionListener) null);
    }

    LogoutListener(ArenaWindow window) {
        owner = window;
    }
}

package app.hud;

import app.dispatch.Event;

/**
 * Flips the task pane's visibility and gives the taskCounts label the opposite setting, so exactly
 * one of the two is visible after each press.
 */
final class ToggleTaskPaneHandler implements app.events.ActionListener {
    final MainHud owner;
    ToggleTaskPaneHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        if (owner.taskPane.isVisible()) {
            owner.taskPane.setVisible(false);
            owner.taskCounts.setVisible(true);
        } else {
            owner.taskPane.setVisible(true);
            owner.taskCounts.setVisible(false);
        }
        args.consume();
    }
}

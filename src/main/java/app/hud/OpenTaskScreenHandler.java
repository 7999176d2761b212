package app.hud;

import app.dispatch.Event;

/**
 * Shows the task screen singleton on press, then consumes the event so no later listener handles
 * the same press.
 */
final class OpenTaskScreenHandler implements app.events.ActionListener {
    final MainHud owner;
    OpenTaskScreenHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        app.hud.TaskScreen.getInstance().show();
        args.consume();
    }
}

package app.hud;

import app.dispatch.Event;

/**
 * Reloads the stage page singleton on press, then consumes the event so no later listener handles
 * the same press.
 */
final class OpenStagePageHandler implements app.events.ActionListener {
    final MainHud owner;
    OpenStagePageHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        app.ui.stage.StagePage.getInstance().reload();
        args.consume();
    }
}

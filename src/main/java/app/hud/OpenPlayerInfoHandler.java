package app.hud;

import app.dispatch.Event;

/**
 * Shows the player info dialog singleton on press, then consumes the event so no later listener
 * handles the same press.
 */
final class OpenPlayerInfoHandler implements app.events.ActionListener {
    final MainHud owner;
    OpenPlayerInfoHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        app.hud.PlayerInfoDialog.getInstance().show();
        args.consume();
    }
}

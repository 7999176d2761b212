package app.hud;

import app.dispatch.Event;

/**
 * Shows the buy-stamina dialog singleton on press, then consumes the event so no later listener
 * handles the same press.
 */
final class OpenStaminaDialogHandler implements app.events.ActionListener {
    final MainHud owner;
    OpenStaminaDialogHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        app.hud.BuyStaminaDialog.getInstance().show();
        args.consume();
    }
}

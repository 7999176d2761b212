package app.hud;

import app.dispatch.Event;

/**
 * Writes the character's money to the sender label in abbreviated form. When the label's text
 * color differs from colors[1], it queues a Blinker for that color on the owner's tickers. The
 * event is left unconsumed.
 */
final class GameMoneyLabelHandler implements app.events.ActionListener {
    final MainHud owner;
    GameMoneyLabelHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        final app.ui.LabelWidget label = (app.ui.LabelWidget)sender;
        label.setText(app.game.CurrencyText.formatAbbrev(app.game.InventoryManager.INSTANCE.character.getMoney()));
        if (label.getTextColor()!=app.game.ui.handlers.ItemDescriptions.colors[1]) owner.tickers.add(new app.credits.Blinker(label, app.game.ui.handlers.ItemDescriptions.colors[1]));
    }
}

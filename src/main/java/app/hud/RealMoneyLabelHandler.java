package app.hud;

import app.dispatch.Event;

/**
 * Shows the count of the inventory slot of type 1 in abbreviated form on the sender label, widened
 * to long for formatAbbrev. It queues a colors[1] Blinker on the owner's tickers when the label's
 * color differs.
 */
final class RealMoneyLabelHandler implements app.events.ActionListener {
    final MainHud owner;
    RealMoneyLabelHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        final app.ui.LabelWidget label = (app.ui.LabelWidget)sender;
        label.setText(app.game.CurrencyText.formatAbbrev((long)app.game.InventoryManager.INSTANCE.findSlotByType((byte)1).getCount()));
        if (label.getTextColor()!=app.game.ui.handlers.ItemDescriptions.colors[1]) owner.tickers.add(new app.credits.Blinker(label, app.game.ui.handlers.ItemDescriptions.colors[1]));
    }
}

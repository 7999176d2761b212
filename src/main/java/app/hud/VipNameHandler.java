package app.hud;

import app.dispatch.Event;

/**
 * Shows "VIP" followed by the character's VIP level as an integer; level 3 gives "VIP3". It
 * refreshes an open player info dialog with key 4104 and queues a colors[1] Blinker when the
 * label's color differs. The event is not consumed.
 */
final class VipNameHandler implements app.events.ActionListener {
    final MainHud owner;
    VipNameHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        final app.ui.LabelWidget label = (app.ui.LabelWidget)sender;
        label.setText("VIP"+(int)app.game.InventoryManager.INSTANCE.character.getVipLevel());
        if (app.hud.PlayerInfoDialog.getInstance().isShown()) app.hud.PlayerInfoDialog.getInstance().refreshLabels((short)4104);
        if (label.getTextColor()!=app.game.ui.handlers.ItemDescriptions.colors[1]) owner.tickers.add(new app.credits.Blinker(label, app.game.ui.handlers.ItemDescriptions.colors[1]));
    }
}

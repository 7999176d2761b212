package app.hud;

import com.tx.wxii_project.R;
import app.dispatch.Event;

/**
 * Writes the character's power into the sender label, prefixed by two spaces and the
 * currency_power string. It queues a colors[1] Blinker on the owner's tickers when the label's
 * text color is not already that value.
 */
final class PowerLabelHandler implements app.events.ActionListener {
    final MainHud owner;
    PowerLabelHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        final app.ui.LabelWidget label = (app.ui.LabelWidget)sender;
        // Example: power 1200 gives two spaces, then the currency_power text, then "1200".
        label.setText("  "+mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_power)+app.game.InventoryManager.INSTANCE.character.getPower());
        if (label.getTextColor()!=app.game.ui.handlers.ItemDescriptions.colors[1]) owner.tickers.add(new app.credits.Blinker(label, app.game.ui.handlers.ItemDescriptions.colors[1]));
    }
}

package app.ui.action;

import app.credits.Blinker;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.ui.LabelWidget;
import app.dispatch.Event;

/**
 * Bound to message 4096 on lab_money. It rewrites the label with the abbreviated character balance
 * and queues a Blinker only when the label's colour is not already 0xffff0000.
 */
final class MoneyLabelHandler implements ActionListener {
    final MartTabScreen outer;

    MoneyLabelHandler(MartTabScreen mts) {
        outer = mts;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        LabelWidget w = (LabelWidget) sender;
        ((LabelWidget) sender).setText(CurrencyText.formatAbbrev(
                InventoryManager.INSTANCE.character.getBalance()));
        if (w.getColor() != 0xffff0000) {
            outer.blinkers.add(new Blinker(w, 0xffff0000));
        }
    }
}

package app.ui.action;

import app.credits.Blinker;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.ui.LabelWidget;
import app.dispatch.Event;

/**
 * Bound to message 4097 on the lab_realmoney label. It rewrites the label with the abbreviated
 * count of inventory slot type 1 and may queue a Blinker.
 */
final class HighlightAddHandler implements ActionListener {
    final MartTabScreen outer;

    HighlightAddHandler(MartTabScreen mts) {
        outer = mts;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        LabelWidget w = (LabelWidget) sender;
        w
                .setText(CurrencyText.formatAbbrev((long) InventoryManager.INSTANCE
                        .findSlotByType((byte) 1).getCount()));
        // A blinker is only queued while the label's colour is not already 0xffff0000.
        if (w.getColor() != 0xffff0000) {
            outer.blinkers.add(new Blinker(w, 0xffff0000));
        }
    }
}

/*
 * Refreshes the label bound to message 4120 on MartTabScreen with the abbreviated count of
 * inventory slot type 13. It then queues a Blinker on that label into the screen's blinkers list,
 * which onEnter ticks.
 */
package app.ui.action;

import app.credits.Blinker;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.ui.LabelWidget;
import app.dispatch.Event;

final class AchievementLabelHandler implements ActionListener {
    final MartTabScreen outer;

    AchievementLabelHandler(MartTabScreen mts) {
        outer = mts;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        LabelWidget w = (LabelWidget) sender;
        ((LabelWidget) sender).setText(CurrencyText.formatAbbrev(
                (long) InventoryManager.INSTANCE.findSlotByType((byte) 13).getCount()));
            // A blinker is queued on every call, with no check of the label's current colour as
            // the money handlers make.
            outer.blinkers.add(new Blinker(w, 0xfffF0000));
    }
}

/*
 * Selection listener that fills a list cell from its TimedValue: it hides the state label and
 * countdown, shows them again only when the level is nonzero, then hands the cell to
 * TrainListScreen.bindItem. Null data leaves the cell untouched, and it always returns false.
 */
package app.train;

import app.ui.CheckBox;
import app.ui.CountdownText;
import app.ui.LabelWidget;
import app.ui.SelectionListener;
import com.app.model.TimedValue;

final class TrainListItemListener implements SelectionListener {

    final TrainListScreen screen;

    TrainListItemListener(TrainListScreen TrainListScreen) {
        screen = TrainListScreen;
    }

    @Override
    public final boolean onItemAction(CheckBox cb, Object data) {
        if (data != null) {
            // Both children are hidden first, so a cell bound again to a level-0 value does not
            // keep them shown from an earlier nonzero one.
            LabelWidget stateLabel = (LabelWidget) cb.findChild("lab_state");
            stateLabel.setVisible(false);
            CountdownText cdt = (CountdownText) cb.findChild("cd");
            cdt.setVisible(false);
            TimedValue value = (TimedValue) data;
            if (value.getLevel() != 0) {
                stateLabel.setVisible(true);
                cdt.setVisible(true);
                cdt.setEndTime(10L);
                cdt.setRemainingTime(value.getUpdated());
            }

            TrainListScreen.bindItem(screen, cb, value);
        }
        return false;
    }
}

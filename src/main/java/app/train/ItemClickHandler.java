/*
 * Highlights the clicked opList row. The checkbox is located in opList and its index is passed to
 * TrainPanel.selectSlot, which ignores negative indices.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.CheckBox;

final class ItemClickHandler implements ActionListener {
    final TrainPanel panel;

    ItemClickHandler(TrainPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object source, Event event) {
        CheckBox item = (CheckBox) source;
        TrainPanel.selectSlot(TrainPanel.opList.indexOfItemSafe(item));
    }
}

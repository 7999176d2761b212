/*
 * Moves the single highlighted card in the panel's result or record grid to the card whose
 * background was clicked, and tracks that choice in owner.selectedId.
 */
package app.dinner.ui;

import app.events.ActionListener;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.PagedGrid;
import app.dispatch.Event;

final class SelectItemHandler implements ActionListener {
    final DinnerPanel owner;
    SelectItemHandler(DinnerPanel owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        // The clicked Background carries its CheckBox card as its tag.
        CheckBox card = (CheckBox) ((Background) source).getTag();
        int index = -1;
        PagedGrid grid = null;
        // Only modes 1 and 2 have a grid. In any other mode index stays -1 and nothing changes,
        // though the event is still consumed.
        switch (owner.mode) {
            case 1: {
                grid = ((DinnerPanel.ResultPage) owner.page).page;
                index = grid.indexOf(card);
                break;
            }
            case 2: {
                grid = ((DinnerPanel.RecordPage) owner.page).page;
                index = grid.indexOf(card);
                break;
            }
        }
        if (index >= 0) {
            // selectedId is -1 when nothing is chosen. Otherwise it indexes the same grid, so the
            // old card is unhighlighted before the new one is lit.
            if (owner.selectedId >= 0) {
                CheckBox prev = grid.itemAt(owner.selectedId);
                DinnerPanel.setItemHighlight(prev, false, owner.selectedId);
            }
            DinnerPanel.setItemHighlight(card, true, index);
            owner.selectedId = (byte) index;
        }
        event.consume();
    }
}

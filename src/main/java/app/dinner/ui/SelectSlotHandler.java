/*
 * Highlights the clicked seat icon on the panel's seat list page, clears the highlight on the
 * previously chosen one, and stores the new position in owner.selectedId.
 */
package app.dinner.ui;

import app.events.ActionListener;
import app.ui.Background;
import app.dispatch.Event;

final class SelectSlotHandler implements ActionListener {
    final DinnerPanel owner;
    SelectSlotHandler(DinnerPanel owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        Background btn = (Background) source;
        // Assumes the panel is showing a SeatListPage; any other page type fails the cast.
        DinnerPanel.SeatListPage s = (DinnerPanel.SeatListPage) owner.page;
        int slotIndex = s.indexOfItem(btn);
        // -1 means no seat has been chosen yet, so there is nothing to clear.
        if (owner.selectedId >= 0) {
            Background prev = s.items[owner.selectedId];
            DinnerPanel.setIconHighlight(prev, false, owner.selectedId);
        }
        DinnerPanel.setIconHighlight(btn, true, slotIndex);
        owner.selectedId = (byte) slotIndex;
        event.consume();
    }
}

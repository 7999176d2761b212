package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;

final class ListVisibilityListener implements ActionListener {
    final GrudgePanel panel;

    ListVisibilityListener(GrudgePanel panel) {
        this.panel = panel;
    }

    /**
     * Example: if grudgeList.getItemSize() returns 40 and there are 10 items, the hint hides
     * once -getScrollOffset() reaches 400 - 120 = 280.
     */
    @Override
    public final void onAction(Object widget, Event event) {
        // hide the drag hint once the list is scrolled to within the last three rows
        if (this.panel.grudgeList.getItemSize() * this.panel.grudgeList.getItems().size() <= (-this.panel.grudgeList.getScrollOffset()) + (this.panel.grudgeList.getItemSize() * 3)) {
            this.panel.dragLabel.setVisible(false);
        } else {
            this.panel.dragLabel.setVisible(true);
        }
        event.complete();
    }
}

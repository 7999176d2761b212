/*
 * Click listener for the detail dialog's close button: it removes the top screen through
 * closeDialog and then marks the event consumed.
 */
package app.dinner.ui;

import app.events.ActionListener;
import app.dispatch.Event;

final class CloseClickListener implements ActionListener {
    final DinnerLabDialog owner;
    CloseClickListener(DinnerLabDialog owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        owner.closeDialog();
        event.consume();
    }
}

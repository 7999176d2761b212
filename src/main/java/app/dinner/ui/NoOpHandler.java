/*
 * Does nothing when triggered. It stores a seat list page and the panel but reads neither, and it
 * leaves the event unconsumed.
 */
package app.dinner.ui;

import app.events.ActionListener;
import app.dispatch.Event;

final class NoOpHandler implements ActionListener {
    final DinnerPanel.SeatListPage dishState;
    final DinnerPanel owner;
    NoOpHandler(DinnerPanel.SeatListPage dishState, DinnerPanel owner) { this.dishState = dishState; this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {}
}

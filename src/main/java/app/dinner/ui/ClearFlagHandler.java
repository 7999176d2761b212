/*
 * Hides the CountdownText that fired this action. The source must be a CountdownText, and the
 * owner panel is never read.
 */
package app.dinner.ui;

import app.events.ActionListener;
import app.ui.CountdownText;
import app.dispatch.Event;

final class ClearFlagHandler implements ActionListener {
    final DinnerPanel owner;
    ClearFlagHandler(DinnerPanel owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        ((CountdownText) source).setVisible(false);
    }
}

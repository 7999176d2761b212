/*
 * Reads the integer tag of the clicked CheckBox and passes it to the panel's showInputCode. The
 * tag must be a non-null Integer, or the cast or unboxing fails.
 */
package app.dinner.ui;

import app.events.ActionListener;
import app.ui.CheckBox;
import app.dispatch.Event;

final class OnIntReceivedHandler implements ActionListener {
    final DinnerPanel owner;
    OnIntReceivedHandler(DinnerPanel owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        CheckBox card = (CheckBox) source;
        owner.showInputCode(((Integer) card.getTag()).intValue());
    }
}

/*
 * Runs when a roller finishes its hold. It moves the group to the next roller and starts it, or,
 * once past the last roller, reports the group id as an Integer to onDone if one is set.
 */
package app.arena;

import app.dispatch.Event;
import app.events.ActionListener;

final class StepListener implements ActionListener {
    final DigitCounterGroup owner;

    @Override
    public void onAction(Object sender, Event event) {
        owner.currentIndex++;
        if (owner.currentIndex < owner.counters.length) {
            owner.counters[owner.currentIndex].start();
            return;
        }
        if (owner.onDone != null) {
            owner.onDone.onAction(new Integer(owner.id), null);
        }
    }

    StepListener(DigitCounterGroup group) {
        owner = group;
    }
}

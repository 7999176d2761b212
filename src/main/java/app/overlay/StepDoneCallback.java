/*
 * Callback that NavigationLayer.queueCounter gives to each DigitCounterGroup. It expects an
 * Integer, passes it to the battle screen's setHp and drops the head counter, so the next one
 * becomes active.
 */
package app.overlay;

import app.arena.BossBattleScreen;
import app.events.ActionListener;
import app.dispatch.Event;

final class StepDoneCallback implements ActionListener
{
    final NavigationLayer owner;
    
    StepDoneCallback(final NavigationLayer owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onAction(final Object o, final Event event) {
        final int digitLeft = (Integer)o;
        BossBattleScreen.getInstance().setHp(digitLeft);
        if (this.owner.segments.size() > 0) {
            this.owner.segments.remove(0);
        }
    }
}

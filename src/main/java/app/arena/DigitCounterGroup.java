/*
 * Plays a row of DigitRoller counters one after another. Each roller's stage callback
 * (StepListener) advances currentIndex and starts the next roller. Each roller's value callback
 * (ValueListener) forwards its number. update and draw reach only the rollers up to currentIndex,
 * so later ones stay idle until their turn.
 */
package app.arena;

import android.graphics.Canvas;

import app.events.ActionListener;

public final class DigitCounterGroup {

	int id;
	DigitRoller[] counters;
	int currentIndex;
	ActionListener onDone;
	private final ActionListener valueListener;
	private final ActionListener stepListener;

	public DigitCounterGroup(int id, int[] values, ActionListener onDone) {
        this.valueListener = new ValueListener(this);
        this.stepListener = new StepListener(this);
        this.id = id;
        this.onDone = onDone;
        this.counters = new DigitRoller[values.length];
        for (int i = 0; i < values.length; i ++) {
            counters[i] = new DigitRoller(values[i], stepListener, valueListener);
        }
	}

	public final void update() {
        // currentIndex + 1 includes the active roller. The length bound stops the loop from
        // overrunning once StepListener moves currentIndex past the last roller.
        for (int i = 0; i < currentIndex + 1 && i < counters.length; i ++) {
            counters[i].tick();
        }
	}

	public final void draw(Canvas canvas) {
        for (int i = 0; i < currentIndex + 1 && i < counters.length; i ++) {
            counters[i].draw(canvas);
        }
	}

}

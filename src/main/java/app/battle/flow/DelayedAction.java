/*
 * Waits 1000 ms of game time after start, then runs its action: rank 0 opens the result panel,
 * rank 1 shows a message, other ranks do nothing.
 */
package app.battle.flow;

import com.data.frame.ItemStats;
import mapp.access.GameLoop;
import app.ui.dialog.Dialogs;

public final class DelayedAction {
    byte state;
    private int pauseDuration;
    private ItemStats action;

    final void tick() {
        if (this.state == 0) {
            // The count may go below 0; the action runs on the first tick after it reaches 0 or
            // below.
            if (this.pauseDuration > 0) {
                this.pauseDuration -= GameLoop.getInstance().getElapsedMillis();
            } else {
                this.execute();
                // pauseDuration stays 0, so resetting state to 0 reruns execute on the next tick
                // with no delay.
                this.state = 1;
                this.pauseDuration = 0;
            }
        }

    }

    final void start(ItemStats action) {
        this.action = action;
        this.pauseDuration = 1000;
        this.state = 0;
    }

    final void execute() {
        switch(this.action.getRank()) {
            case 0:
                ResultPanel.getInstance().addBrush(this.action);
                break;
            case 1:
                Dialogs.showMessage(this.action.getLabel(), new DelayedActionCallback(this));
        }

    }
}

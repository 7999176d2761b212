/*
 * Overlay listener from ActionRunner stage 2; when fired it moves the runner to stage 3 and
 * applies its effects, as the runner does inline when it has no values.
 */
package app.battle.flow;

import app.events.ActionListener;
import app.dispatch.Event;

final class ActionStepCallback implements ActionListener {
    final ActionRunner runner;

    ActionStepCallback(ActionRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        ++this.runner.stage;
        this.runner.applyEffects();
        this.runner.loading = false;
    }
}

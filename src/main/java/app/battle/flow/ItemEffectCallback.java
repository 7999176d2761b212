/*
 * Listener passed with the animation trigger in ActionRunner.applyEffects; when fired it starts
 * damage text for each item priced 2, which stage 3 skips, and only while GameInitializer.enabled
 * is set.
 */
package app.battle.flow;

import app.game.GameInitializer;
import app.events.ActionListener;
import app.dispatch.Event;

final class ItemEffectCallback implements ActionListener {
    final ActionRunner runner;

    ItemEffectCallback(ActionRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        if (this.runner.task.getItems() != null) {
            for(int index = 0; index < this.runner.task.getItems().length; ++index) {
                if (this.runner.task.getItems()[index].getPrice() == 2 && GameInitializer.enabled) {
                    DamageText.create(this.runner.task.getItems()[index]).start();
                }
            }

        }
    }
}

/*
 * Updates an experience progress bar to the character's current experience and rewrites the
 * owner's percentage label, leaving the event unconsumed.
 */
package app.hud;

import app.dispatch.Event;

final class ExpBarHandler implements app.events.ActionListener {
    final MainHud owner;
    ExpBarHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        ((app.ui.ProgressImage)sender).setProgress(app.game.InventoryManager.INSTANCE.character.getExp());
        // The percentage text comes from InventoryManager, not from the bar.
        owner.lab_exp_prc.setText(app.game.InventoryManager.getProgressPercent());
    }
}

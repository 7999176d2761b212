/*
 * Sets an experience progress bar's total to the character's maximum experience and rewrites the
 * owner's percentage label, leaving the event unconsumed.
 */
package app.hud;

import app.dispatch.Event;

final class MaxExpHandler implements app.events.ActionListener {
    final MainHud owner;
    MaxExpHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        ((app.ui.ProgressImage)sender).setTotal(app.game.InventoryManager.INSTANCE.character.getMaxExp());
        owner.lab_exp_prc.setText(app.game.InventoryManager.getProgressPercent());
    }
}

/*
 * Sets a vigour progress bar to the count of the type-12 inventory slot and refreshes the shown
 * player info dialog, leaving the event unconsumed.
 */
package app.hud;

import app.dispatch.Event;

final class VigourBarHandler implements app.events.ActionListener {
    final MainHud owner;
    VigourBarHandler(final MainHud owner) {
        this.owner = owner;
    }
    /**
     * A null slot from findSlotByType would throw here.
     */
    @Override
    public final void onAction(final Object sender, final Event args) {
        ((app.ui.ProgressImage)sender).setProgress(app.game.InventoryManager.INSTANCE.findSlotByType((byte)12).getCount());
        // The info dialog is refreshed only while it is shown.
        if (app.hud.PlayerInfoDialog.getInstance().isShown()) app.hud.PlayerInfoDialog.getInstance().refreshLabels((short)4101);
    }
}

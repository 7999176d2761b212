package app.hud;

import app.dispatch.Event;

/**
 * Shows the character's level as a plain integer in the sender label, and refreshes an open player
 * info dialog with key 4103 so both views stay in step.
 */
final class LevelLabelHandler implements app.events.ActionListener {
    final MainHud owner;
    LevelLabelHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        ((app.ui.LabelWidget)sender).setText(""+(int)app.game.InventoryManager.INSTANCE.character.getLevel());
        if (app.hud.PlayerInfoDialog.getInstance().isShown()) app.hud.PlayerInfoDialog.getInstance().refreshLabels((short)4103);
    }
}

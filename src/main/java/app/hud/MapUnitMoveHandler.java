package app.hud;

import app.dispatch.Event;

/**
 * Opens the battle skill panel beside the pressed widget, passing it the widget's tag and screen
 * bounds. Right alignment is used only for the owner's skillLabel2; every other widget gets left
 * alignment.
 */
final class MapUnitMoveHandler implements app.events.ActionListener {
    final BattleScreen owner;
    MapUnitMoveHandler(final BattleScreen owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        final app.ui.view.Widget target = (app.ui.view.Widget)sender;
        final android.graphics.Rect frame = target.getScreenBounds();
        // The widget's tag must be a ConfigBlock array, or this cast throws.
        final com.app.part.ConfigBlock[] skill_item = (com.app.part.ConfigBlock[])target.getTag();
        if (target==owner.skillLabel2) app.battle.flow.SkillPanel.getInstance().show(skill_item, frame, ui.text.HAlign.Right);
        else app.battle.flow.SkillPanel.getInstance().show(skill_item, frame, ui.text.HAlign.Left);
        args.consume();
    }
}

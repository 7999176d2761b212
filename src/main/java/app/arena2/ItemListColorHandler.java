/*
 * Recolors the stroke of a pressed check box's round-rect skin, using one color when the box is
 * now checked and another when it is not.
 */
package app.arena2;

import app.dispatch.Event;
import app.events.ActionListener;
import ui.skin.RoundRectSkin;
import app.ui.CheckBox;

/**
 * Sets the stroke color of the check box's RoundRectSkin parent from isChecked().
 */
final class ItemListColorHandler implements ActionListener {
    final TitleWindow owner;

    ItemListColorHandler(TitleWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        CheckBox checkBox = (CheckBox) sender;
        RoundRectSkin skin = (RoundRectSkin) checkBox.getSkin();

        if (checkBox.isChecked()) {
            skin.setStrokeColor(-5053221);
        } else {
            skin.setStrokeColor(-13351094);
        }
    }
}

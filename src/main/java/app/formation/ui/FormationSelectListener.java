/*
 * Reacts to a change in a formation cell's check state by recolouring its rounded-rect skin. Only
 * checking passes the cell's ConfigBlock to the owner's onFormationSelected, while unchecking just
 * restores the other fill colour.
 */
package app.formation.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;
import com.app.part.ConfigBlock;
import ui.skin.RoundRectSkin;

final class FormationSelectListener implements ActionListener {
    final FormationWindow owner;

    FormationSelectListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        CheckBox cell = (CheckBox) source;
        ConfigBlock slot = (ConfigBlock) cell.getData();
        RoundRectSkin skin = (RoundRectSkin) cell.getSkin();
        if (cell.isChecked()) {
            skin.setFillColor(-7515785);
            this.owner.onFormationSelected(slot);
        } else {
            skin.setFillColor(-12052682);
        }
    }
}

/*
 * Sets the owner's title label to the string resource deploy_wnd_title20, then two spaces, then
 * the character's display text; for example, a title "X" and a text "Y" give "X  Y". The event is
 * not consumed.
 */
package app.formation.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.ui.LabelWidget;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class ShowTitleListener implements ActionListener {
    final FormationWindow owner;

    ShowTitleListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        LabelWidget label = this.owner.titleLabel;
        String title = GameLoop.getInstance().getContext().getResources().getString(R.string.deploy_wnd_title20);
        StringBuilder sb = new StringBuilder();
        label.setText(sb.append(title).append("  ").append(InventoryManager.INSTANCE.character.getDisplayText()).toString());
    }
}

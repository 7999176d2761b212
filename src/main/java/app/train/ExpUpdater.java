/*
 * Refreshes the experience label. On each action it re-reads the character's getCount() and writes
 * it after the train_single_exp string. TrainPanel.fireRelease binds it to message 4098 on the exp
 * label.
 */
package app.train;

import app.game.InventoryManager;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.LabelWidget;
import mapp.access.GameLoop;

final class ExpUpdater implements ActionListener {
    final TrainPanel panel;
    final LabelWidget expView;

    ExpUpdater(TrainPanel panel, LabelWidget view) {
        this.panel = panel;
        this.expView = view;
    }

    @Override
    public final void onAction(Object source, Event event) {
        // The value is read when the action runs, so the label follows changes made after the page
        // opened.
        int exp = InventoryManager.INSTANCE.character.getCount();
        this.expView.setText(
                GameLoop.getInstance().getActivity()
                        .getResources().getString(R.string.train_single_exp)
                        + exp);
    }
}

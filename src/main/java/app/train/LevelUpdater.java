/*
 * Refreshes the level label on each action, reading the character's getWidth() value and writing
 * it after train_single_level. TrainPanel.fireRelease binds it to message 4103.
 */
package app.train;

import app.game.InventoryManager;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.LabelWidget;
import mapp.access.GameLoop;

final class LevelUpdater implements ActionListener {
    final TrainPanel panel;
    final LabelWidget levelView;

    LevelUpdater(TrainPanel panel, LabelWidget view) {
        this.panel = panel;
        this.levelView = view;
    }

    @Override
    public final void onAction(Object source, Event event) {
        short level = InventoryManager.INSTANCE.character.getWidth();
        this.levelView.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_level) + level);
    }
}

/*
 * Binds each bundle row of the training page's partner list, choosing one of three looks from the
 * bundle and the shared selection in TrainPanel. An active bundle offers unlock. A bundle that is
 * not the chosen one, or that has no partners picked yet, offers choose. The chosen bundle with
 * partners hides its text and button and shows partner portraits instead.
 */
package app.train;

import com.app.model.ItemBundle;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.RichText;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import mapp.access.GameLoop;

final class ItemBinder implements SelectionListener {
    final TrainPanel panel;

    ItemBinder(TrainPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onItemAction(CheckBox item, Object tag) {
        if (tag != null) {
            ItemBundle trainTarget = (ItemBundle) tag;
            RichText desc = (RichText) item.findChild("desc");
            Background rowBg = (Background) item.findChild("item_bg");
            desc.setText(trainTarget.getTitle());
            desc.setVisible(true);
            desc.setTextColor(0xFF000000);
            Background titleItem = (Background) item.findChild("title");
            ((SpriteSkin) titleItem.getSkin()).setAnimation(trainTarget.getVersion() - 1);
            SpriteButton poke = (SpriteButton) item.findChild("btn_poke");
            poke.setVisible(true);
            Background[] grids = new Background[5];
            rowBg.setVisible(true);

            int idx;
            for (idx = 0; idx < 5; ++idx) {
                Background grid = (Background) item.findChild("grid_" + idx);
                grids[idx] = grid;
            }

            if (trainTarget.isActive()) {
                poke.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_unclok));
                // The version goes into the button tag, where the pressed handler can read it
                // back.
                poke.setTag(new Integer(trainTarget.getVersion()));
                poke.setPressAction(panel.unlockHandler);

                for (idx = 0; idx < 5; ++idx) {
                    Background grid = grids[idx];
                    grid.setVisible(false);
                }
            } else {
                // A row counts as chosen only when its version equals TrainPanel.selectedIndex,
                // which TrainRequestHandler sets from this same tag, and at least one partner is
                // selected.
                if (TrainPanel.selectedIndex != trainTarget.getVersion() || TrainPanel.selectedItems.size() <= 0) {
                    poke.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_choose));
                    poke.setTag(new Integer(trainTarget.getVersion()));
                    poke.setPressAction(panel.chooseHandler);

                    for (idx = 0; idx < 5; ++idx) {
                        Background grid = grids[idx];
                        grid.setVisible(false);
                    }
                } else {
                    desc.setVisible(false);
                    poke.setVisible(false);
                    rowBg.setVisible(false);
                    trainTarget.getVersion();
                    // Portraits are placed into the row's grids according to how many partners are
                    // selected.
                    TrainPanel.updateTrainItems(item);
                }
            }

            // When the train state is not active, every row's button is cleared of its press
            // action, whichever branch ran above.
            if (!TrainDataHolder.getTrainState().isActive()) {
                poke.setPressAction((ActionListener) null);
            }
        }

        return false;
    }
}

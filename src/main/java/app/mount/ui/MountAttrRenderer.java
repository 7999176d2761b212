/*
 * Draws one row of a slot's attribute list from an int array of {attribute id, amount, rate, color
 * index}, as built by MountScreen.fillAttributes. It shows the attribute title and the amount
 * scaled by the rate, tinted by the color index.
 */
package app.mount.ui;

import app.game.EquipmentLabels;
import app.game.ui.handlers.ItemDescriptions;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;

final class MountAttrRenderer implements SelectionListener {
    final MountScreen owner;

    MountAttrRenderer(MountScreen mountScreen) {
        this.owner = mountScreen;
    }

    @Override
    public final boolean onItemAction(CheckBox checkBox, Object obj) {
        if (obj != null) {
            LabelWidget nameLabel = (LabelWidget) checkBox.findChild("lab_name");
            LabelWidget baseLabel = (LabelWidget) checkBox.findChild("lab_base");
            LabelWidget percentLabel = (LabelWidget) checkBox.findChild("lab_percent");
            ((LabelWidget) checkBox.findChild("lab_x")).setVisible(false);
            percentLabel.setVisible(false);
            int[] row = (int[]) obj;
            nameLabel.setText("" + EquipmentLabels.titles[row[0]]);
            // The amount is scaled by a percent rate and truncated: amount 15 at rate 30 gives
            // 4.5, shown as 4.
            int value = (int) (row[1] * row[2] * 1.0 / 100.0);
            // Ids above 14 are the ones MountScreen.computeSkills counts as percent bonuses, so
            // they get a % suffix here.
            if (row[0] > 14) {
                baseLabel.setText("+" + value + "%");
            } else {
                baseLabel.setText("+" + value);
            }
            baseLabel.setColor(ItemDescriptions.colors[row[3]]);
        }
        return false;
    }
}

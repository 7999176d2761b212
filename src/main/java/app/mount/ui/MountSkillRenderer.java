/*
 * Draws one summary row made by computeSkills, {attribute id, flat bonus, percent bonus}: the
 * attribute title, then the flat bonus, with the percent bonus in brackets only when it is
 * positive.
 */
package app.mount.ui;

import app.game.EquipmentLabels;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;

final class MountSkillRenderer implements SelectionListener {
    final MountScreen owner;

    MountSkillRenderer(MountScreen mountScreen) {
        this.owner = mountScreen;
    }

    @Override
    public final boolean onItemAction(CheckBox checkBox, Object obj) {
        if (obj != null) {
            LabelWidget nameLabel = (LabelWidget) checkBox.findChild("lab_name");
            LabelWidget valueLabel = (LabelWidget) checkBox.findChild("lab_num");
            int[] row = (int[]) obj;
            nameLabel.setText("" + EquipmentLabels.titles[row[0]]);
            // Row {2, 30, 5} shows "+30(+5%)"; row {2, 30, 0} shows "+30".
            if (row[2] > 0) {
                valueLabel.setText("+" + row[1] + "(+" + row[2] + "%)");
            } else {
                valueLabel.setText("+" + row[1]);
            }
        }
        return false;
    }
}

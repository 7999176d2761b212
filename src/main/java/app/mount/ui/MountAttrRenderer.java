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
            LabelWidget labelWidget = (LabelWidget) checkBox.findChild("lab_name");
            LabelWidget labelWidget2 = (LabelWidget) checkBox.findChild("lab_base");
            LabelWidget labelWidget3 = (LabelWidget) checkBox.findChild("lab_percent");
            ((LabelWidget) checkBox.findChild("lab_x")).setVisible(false);
            labelWidget3.setVisible(false);
            // Row from fillAttributes: {id, base, rate, kind}.
            int[] iArr = (int[]) obj;
            labelWidget.setText("" + EquipmentLabels.titles[iArr[0]]);
            // Truncated like computeSkills. A base of 80 at rate 25 shows 20, and 7 at 30 shows 2.
            int i = (int) (iArr[1] * iArr[2] * 1.0 / 100.0);
            // Ids above 14 are percent bonuses, matching computeSkills, which treats 15-20 as
            // percent.
            if (iArr[0] > 14) {
                labelWidget2.setText("+" + i + "%");
            } else {
                labelWidget2.setText("+" + i);
            }
            // kind indexes ItemDescriptions.colors and must stay within it.
            labelWidget2.setColor(ItemDescriptions.colors[iArr[3]]);
        }
        return false;
    }
}

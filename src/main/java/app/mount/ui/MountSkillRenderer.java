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
            LabelWidget labelWidget = (LabelWidget) checkBox.findChild("lab_name");
            LabelWidget labelWidget2 = (LabelWidget) checkBox.findChild("lab_num");
            // Row from skillTable: {id, flat, percent}. The id indexes EquipmentLabels.titles.
            int[] iArr = (int[]) obj;
            labelWidget.setText("" + EquipmentLabels.titles[iArr[0]]);
            // The percent part appears only when positive. {id, 40, 5} shows "+40(+5%)", and {id,
            // 40, 0} shows "+40".
            if (iArr[2] > 0) {
                labelWidget2.setText("+" + iArr[1] + "(+" + iArr[2] + "%)");
            } else {
                labelWidget2.setText("+" + iArr[1]);
            }
        }
        return false;
    }
}

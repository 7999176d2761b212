/*
 * Fills one row of the upgrade preview list from the int triple built in
 * MountToolDialog.updateTool: title index, current value and value after the upgrade. For example,
 * {2, 10, 15} shows title 2, "10" and "=>15".
 */
package app.mount.ui;

import app.game.EquipmentLabels;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;

final class AttUpListRenderer implements SelectionListener
{
    final MountToolDialog owner;

    AttUpListRenderer(MountToolDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final boolean onItemAction(final CheckBox item, final Object data)
    {
        // Null data leaves the three labels as they were, and the result is always false.
        if(data != null)
        {
            final LabelWidget labelName = (LabelWidget)item.findChild("lab_name");
            final LabelWidget labelAtt = (LabelWidget)item.findChild("lab_att");
            final LabelWidget labelAttUp = (LabelWidget)item.findChild("lab_att_up");
            int att[] = (int[])data;
            labelName.setText("" + EquipmentLabels.titles[att[0]]);
            labelAtt.setText(att[1] + "");
            labelAttUp.setText("=>" + att[2]);
        }
        return false;
    }
}

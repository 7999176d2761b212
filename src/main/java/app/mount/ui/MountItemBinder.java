/*
 * Shows a two-int row as an attribute name and a plus-prefixed value, for the mount attribute
 * lists and the ride lists.
 */
package app.mount.ui;

import app.game.EquipmentLabels;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;

final class MountItemBinder
        implements SelectionListener
{
    final MountGridScreen owner;

        MountItemBinder(MountGridScreen screen)
    {
        this.owner = screen;
    }

    @Override
    public final boolean onItemAction(CheckBox checkBox, Object data)
    {
        // A null row leaves the cell unchanged. row[0] indexes EquipmentLabels.names, and the
        // method returns false in every case.
        if (data != null)
        {
            LabelWidget nameLabel = (LabelWidget) checkBox.findChild("lab_name");
            LabelWidget valueLabel = (LabelWidget) checkBox.findChild("lab_num");
            int[] row = (int[]) data;
            nameLabel.setText("" + EquipmentLabels.names[row[0]]);
            valueLabel.setText("+" + row[1]);
        }
        return false;
    }
}

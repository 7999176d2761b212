/*
 * Shows the saddle and whip rows of EquipPanel as an attribute name and a value.
 */
package app.mount.ui;

import app.game.EquipmentLabels;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;

final class RideItemBinder
        implements SelectionListener
{
    final MountGridScreen owner;

        RideItemBinder(MountGridScreen screen)
    {
        this.owner = screen;
    }

    @Override
    public final boolean onItemAction(CheckBox checkBox, Object data)
    {
        // Unlike MountItemBinder, the value has no plus sign, so {4, 12} shows names[4] and 12. A
        // null row leaves the cell unchanged, and the method always returns false.
        if (data != null)
        {
            LabelWidget nameLabel = (LabelWidget) checkBox.findChild("lab_name");
            LabelWidget valueLabel = (LabelWidget) checkBox.findChild("lab_num");
            int[] row = (int[]) data;

            nameLabel.setText("" + EquipmentLabels.names[row[0]]);
            valueLabel.setText("" + row[1]);
        }
        return false;
    }
}

package app.mount.ui;

import app.game.EquipmentLabels;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;

/**
 * Binds saddle and whip rows of [attribute, value] and shows the value without a sign. Always
 * returns false.
 */
final class RideItemBinder
        implements SelectionListener
{
    final MountGridScreen owner;

        RideItemBinder(MountGridScreen screen)
    {
        this.owner = screen;
    }

    @Override
    public final boolean onItemAction(CheckBox paramCheckBox, Object paramObject)
    {
        if (paramObject != null)
        {
            LabelWidget labelWidget1 = (LabelWidget) paramCheckBox.findChild("lab_name");
            LabelWidget labelWidget2 = (LabelWidget) paramCheckBox.findChild("lab_num");
            int[] arrayOfInt = (int[]) paramObject;

            labelWidget1.setText("" + EquipmentLabels.names[arrayOfInt[0]]);
            labelWidget2.setText("" + arrayOfInt[1]);
        }
        return false;
    }
}

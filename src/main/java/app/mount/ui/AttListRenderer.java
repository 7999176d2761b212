/*
 * Fills one row of the attribute list with data given as an int pair. The first entry indexes
 * EquipmentLabels.titles and the second is shown as a bonus, so {3, 12} shows title 3 and "+12".
 */
package app.mount.ui;

import app.game.EquipmentLabels;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;

final class AttListRenderer implements SelectionListener
{
    final MountToolDialog owner;

    AttListRenderer(MountToolDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final boolean onItemAction(final CheckBox item, final Object data)
    {
        if(data != null)
        {
            final LabelWidget label1 = (LabelWidget)item.findChild("lab_name");
            final LabelWidget label2 = (LabelWidget)item.findChild("lab_num");
            int att[] = (int[])data;
            label1.setText("" + EquipmentLabels.titles[att[0]]);
            label2.setText("+" + att[1]);
        }
        // Rows with null data keep their old label text. Every call returns false.
        return false;
    }
}

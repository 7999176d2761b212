/*
 * Fills a skill cell from an int row, choosing the layout by row length.
 */
package app.mount.ui;

import app.game.EquipmentLabels;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;

/**
 * Binds two row shapes: four-element rows from refreshSkillPlus and two-element rows of attribute
 * and value from mergeSkills.
 */
final class SkillItemBinder
        implements SelectionListener
{
    final MountGridScreen owner;

        SkillItemBinder(MountGridScreen screen)
    {
        this.owner = screen;
    }

    @Override
    public final boolean onItemAction(CheckBox checkBox, Object data)
    {
        if (data != null)
        {
            LabelWidget nameLabel = (LabelWidget) checkBox.findChild("lab_name");
            LabelWidget valueLabel = (LabelWidget) checkBox.findChild("lab_num");
            LabelWidget mountLabel = (LabelWidget) checkBox.findChild("lab_plus");

            int[] row = (int[]) data;
            // rows of four: mount kind, tool flag, attribute, value
            if (row.length == 4)
            {
                // Example: {3, 1, 5, 30} shows names[5], +30 and the kind-3 mount name in
                // brackets. row[0] must be 0 to 4 to index mountNames.
                nameLabel.setText("" + EquipmentLabels.names[row[2]]);
                valueLabel.setText("+" + row[3]);
                mountLabel.setText("(" + MountGridScreen.mountNames[row[0]] + ")");
                TextStyle style;
                // Flag 0 marks a row from a level-0 mount layer and flag 1 a row from a tool
                // layer. Each flag gets its own colour for name and value and another for the
                // mount label.
                if (row[1] == 0) {
                    // Both flag branches set all three styles, so switching a cell between flags
                    // fully restyles it.
                    style = new TextStyle(16, HAlign.Left, VAlign.Center, -7829368, (byte) 2, -16777216);
                    valueLabel.setStyle(style);
                    style = new TextStyle(16, HAlign.Left, VAlign.Center, -7829368, (byte) 2, -16777216);
                    nameLabel.setStyle(style);
                    style = new TextStyle(16, HAlign.Left, VAlign.Center, -65536, (byte) 2, -16777216);
                    mountLabel.setStyle(style);
                } else {
                    style = new TextStyle(16, HAlign.Left, VAlign.Center, -1, (byte) 2, -16777216);
                    valueLabel.setStyle(style);
                    style = new TextStyle(16, HAlign.Left, VAlign.Center, -1, (byte) 2, -16777216);
                    nameLabel.setStyle(style);
                    style = new TextStyle(16, HAlign.Left, VAlign.Center, -6488320, (byte) 2, -16777216);
                    mountLabel.setStyle(style);
                }
            } else {
                // Two-element rows come from skillList, with the attribute at [0] and the value at
                // [1]; lab_plus and the styles are left as they were.
                nameLabel.setText("" + EquipmentLabels.names[row[0]]);
                valueLabel.setText("+" + row[1]);
            }
        }
        // Always returns false, whatever the row.
        return false;
    }
}

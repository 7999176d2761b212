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
 * and value from updateBrush.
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
    public final boolean onItemAction(CheckBox paramCheckBox, Object paramObject)
    {
        if (paramObject != null)
        {
            LabelWidget labelWidget1 = (LabelWidget) paramCheckBox.findChild("lab_name");
            LabelWidget labelWidget2 = (LabelWidget) paramCheckBox.findChild("lab_num");
            LabelWidget labelWidget3 = (LabelWidget) paramCheckBox.findChild("lab_plus");

            int[] arrayOfInt = (int[]) paramObject;
            // rows of four: mount kind, tool flag, attribute, value
            if (arrayOfInt.length == 4)
            {
                // The attribute and mount kind index EquipmentLabels.names and mountNames, so
                // out-of-range values throw.
                labelWidget1.setText("" + EquipmentLabels.names[arrayOfInt[2]]);
                labelWidget2.setText("+" + arrayOfInt[3]);
                labelWidget3.setText("(" + MountGridScreen.mountNames[arrayOfInt[0]] + ")");
                TextStyle localTextStyle;
                // A flag of 0 marks a mount row and anything else a tool row. Each uses its own
                // colours for the name, value and mount label.
                if (arrayOfInt[1] == 0) {
                    localTextStyle = new TextStyle(16, HAlign.Left, VAlign.Center, -7829368, (byte) 2, -16777216);
                    labelWidget2.setStyle(localTextStyle);
                    localTextStyle = new TextStyle(16, HAlign.Left, VAlign.Center, -7829368, (byte) 2, -16777216);
                    labelWidget1.setStyle(localTextStyle);
                    localTextStyle = new TextStyle(16, HAlign.Left, VAlign.Center, -65536, (byte) 2, -16777216);
                    labelWidget3.setStyle(localTextStyle);
                } else {
                    localTextStyle = new TextStyle(16, HAlign.Left, VAlign.Center, -1, (byte) 2, -16777216);
                    labelWidget2.setStyle(localTextStyle);
                    localTextStyle = new TextStyle(16, HAlign.Left, VAlign.Center, -1, (byte) 2, -16777216);
                    labelWidget1.setStyle(localTextStyle);
                    localTextStyle = new TextStyle(16, HAlign.Left, VAlign.Center, -6488320, (byte) 2, -16777216);
                    labelWidget3.setStyle(localTextStyle);
                }
            } else {
                // Two-element rows have no mount label, and lab_plus keeps its previous text.
                labelWidget1.setText("" + EquipmentLabels.names[arrayOfInt[0]]);
                labelWidget2.setText("+" + arrayOfInt[1]);
            }
        }
        // Always returns false.
        return false;
    }
}

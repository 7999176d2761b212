package app.mount.ui;

import app.template.ResourcePaths;
import app.game.ui.handlers.ItemDescriptions;
import com.app.codec.NodeEntry;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import mapp.access.GameLoop;

final class MountDetailRenderer implements SelectionListener {
    final MountScreen owner;

    MountDetailRenderer(MountScreen mountScreen) {
        this.owner = mountScreen;
    }

    @Override
    public final boolean onItemAction(CheckBox checkBox, Object obj) {
        // Draws one slot from deployed. Rows are reused, so anything added for an empty slot must
        // be removed on each call.
        SpriteSkin spriteSkin = (SpriteSkin) checkBox.findFocusParent();
        Background background = (Background) checkBox.findChild("grid");
        LabelWidget labelWidget = (LabelWidget) checkBox.findChild("lab_name");
        LabelWidget labelWidget2 = (LabelWidget) checkBox.findChild("lab_lv");
        LabelWidget labelWidget3 = (LabelWidget) checkBox.findChild("lab_att_2");
        LabelWidget labelWidget4 = (LabelWidget) checkBox.findChild("lab_att_title");
        LabelWidget labelWidget5 = (LabelWidget) checkBox.findChild("lab_att_1");
        ScrollList scrollList = (ScrollList) checkBox.findChild("list_att");
        LabelWidget labelWidget6 = (LabelWidget) checkBox.findChild("att_num");
        // Removes the att_num labels added by an earlier empty-slot pass. Without this they would
        // stay on a filled slot or pile up as duplicates.
        if (labelWidget6 != null) {
            checkBox.removeChild(labelWidget6);
        }
        labelWidget6 = (LabelWidget) checkBox.findChild("att_num_2");
        if (labelWidget6 != null) {
            checkBox.removeChild(labelWidget6);
        }
        if (obj != null) {
            background.setVisible(true);
            labelWidget.setVisible(true);
            labelWidget2.setVisible(true);
            labelWidget3.setVisible(true);
            labelWidget4.setVisible(true);
            labelWidget5.setVisible(true);
            scrollList.setVisible(true);
            NodeEntry nodeEntry = (NodeEntry) obj;
            labelWidget.setText(nodeEntry.getName());
            labelWidget.setColor(ItemDescriptions.colors[nodeEntry.getKind()]);
            labelWidget2.setText("lv." + (int) nodeEntry.getLow());
            labelWidget4.setColor(ItemDescriptions.colors[nodeEntry.getKind()]);
            // Shows values[0] to values[2] as a percent range. values[1] is the current rate,
            // shown below and used for all bonuses.
            labelWidget3.setText("( " + nodeEntry.getValues()[0] + "%-" + nodeEntry.getValues()[2] + "% )");
            labelWidget3.setColor(ItemDescriptions.colors[nodeEntry.getKind()]);
            int i = nodeEntry.getValues()[1];
            int i2 = R.string.mount_update_att;
            labelWidget5.setText(i + "%" + GameLoop.getInstance().getActivity().getResources().getString(i2));
            labelWidget5.setColor(ItemDescriptions.colors[nodeEntry.getKind()]);
            // Rebuilds this slot's nested attribute list from the entry's table.
            MountScreen.fillAttributes(this.owner, checkBox, nodeEntry);
            // A filled slot uses row animation 0 and an empty one uses 2. The grid frame uses
            // kind+1, so kind 0 gives animation 1.
            spriteSkin.setAnimation(0);
            spriteSkin = (SpriteSkin) background.findFocusParent();
            spriteSkin.setAnimation(nodeEntry.getKind() + 1);
            spriteSkin.setSpeed(6);
            spriteSkin.setAnimationNamed(6, ResourcePaths.getPath((byte) 0, nodeEntry.getHigh()));
            // Only filled slots can be toggled. Empty slots get a null press action below.
            checkBox.setPressAction(this.owner.selectClickListener);
        } else {
            background.setVisible(false);
            labelWidget.setVisible(false);
            labelWidget2.setVisible(false);
            labelWidget3.setVisible(false);
            labelWidget4.setVisible(false);
            labelWidget5.setVisible(false);
            scrollList.setVisible(false);
            spriteSkin.setAnimation(2);
            // Two info labels are added by name, 20 pixels apart, so the removal at the top of
            // this method can find them.
            LabelWidget labelWidget7 = new LabelWidget();
            labelWidget7.setName("att_num");
            labelWidget7.setBounds(10, 120, 108, 20);
            int i5 = R.string.mount_skill_info_1;
            labelWidget7.setText(GameLoop.getInstance().getActivity().getResources().getString(i5));
            labelWidget7.setStyle(new TextStyle(14, HAlign.Left, VAlign.Center, -1, (byte) 2, -16777216));
            checkBox.addChild(labelWidget7);
            LabelWidget labelWidget8 = new LabelWidget();
            labelWidget8.setName("att_num_2");
            labelWidget8.setBounds(10, 140, 108, 20);
            i5 = R.string.mount_skill_info_2;
            labelWidget8.setText(GameLoop.getInstance().getActivity().getResources().getString(i5));
            labelWidget8.setStyle(new TextStyle(14, HAlign.Left, VAlign.Center, -1, (byte) 2, -16777216));
            checkBox.addChild(labelWidget8);
            checkBox.setPressAction((ActionListener) null);
        }
        return false;
    }
}

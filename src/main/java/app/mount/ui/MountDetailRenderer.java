/*
 * Binds one of the five deploy slots on MountScreen. A NodeEntry fills the name, level, range,
 * rate and attribute list and makes the slot pickable. A null entry, which refreshDeployList uses
 * for padding, hides those widgets and shows two info labels instead. Colors and the grid frame
 * come from the entry's kind, and the slot's picture comes from its high value.
 */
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
        SpriteSkin spriteSkin = (SpriteSkin) checkBox.getSkin();
        Background background = (Background) checkBox.findChild("grid");
        LabelWidget nameLabel = (LabelWidget) checkBox.findChild("lab_name");
        LabelWidget levelLabel = (LabelWidget) checkBox.findChild("lab_lv");
        LabelWidget rangeLabel = (LabelWidget) checkBox.findChild("lab_att_2");
        LabelWidget titleLabel = (LabelWidget) checkBox.findChild("lab_att_title");
        LabelWidget rateLabel = (LabelWidget) checkBox.findChild("lab_att_1");
        ScrollList scrollList = (ScrollList) checkBox.findChild("list_att");
        // Rows are rebound over and over, and the empty-slot branch adds these two labels on every
        // bind. Removing any left from an earlier bind keeps them from piling up or showing on a
        // filled slot.
        LabelWidget infoLabel = (LabelWidget) checkBox.findChild("att_num");
        if (infoLabel != null) {
            checkBox.removeChild(infoLabel);
        }
        infoLabel = (LabelWidget) checkBox.findChild("att_num_2");
        if (infoLabel != null) {
            checkBox.removeChild(infoLabel);
        }
        // Null marks an empty slot padded in by MountScreen.refreshDeployList.
        if (obj != null) {
            background.setVisible(true);
            nameLabel.setVisible(true);
            levelLabel.setVisible(true);
            rangeLabel.setVisible(true);
            titleLabel.setVisible(true);
            rateLabel.setVisible(true);
            scrollList.setVisible(true);
            NodeEntry nodeEntry = (NodeEntry) obj;
            nameLabel.setText(nodeEntry.getName());
            nameLabel.setColor(ItemDescriptions.colors[nodeEntry.getKind()]);
            // getLow is cast to int for display; a low of 7 shows "lv.7".
            levelLabel.setText("lv." + (int) nodeEntry.getLow());
            titleLabel.setColor(ItemDescriptions.colors[nodeEntry.getKind()]);
            // values[0] and values[2] form the range: values {10, 25, 40} show "( 10%-40% )".
            // values[1] is the rate shown on lab_att_1.
            rangeLabel.setText("( " + nodeEntry.getValues()[0] + "%-" + nodeEntry.getValues()[2] + "% )");
            rangeLabel.setColor(ItemDescriptions.colors[nodeEntry.getKind()]);
            int rate = nodeEntry.getValues()[1];
            rateLabel.setText(rate + "%" + GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_update_att));
            rateLabel.setColor(ItemDescriptions.colors[nodeEntry.getKind()]);
            // Fills list_att with one row per table entry, each carrying this entry's rate and
            // kind for MountAttrRenderer.
            MountScreen.fillAttributes(this.owner, checkBox, nodeEntry);
            // Frame 0 is the unpicked look that MountSelectToggleAction also uses, so a rebound
            // slot starts out unpicked.
            spriteSkin.setAnimation(0);
            spriteSkin = (SpriteSkin) background.getSkin();
            // The grid frame is kind plus one: kind 2 uses frame 3.
            spriteSkin.setAnimation(nodeEntry.getKind() + 1);
            // Image slot 6 is cleared before the new picture goes in, so the old slot picture is
            // replaced and not kept.
            spriteSkin.removeImage(6);
            spriteSkin.putImage(6, ResourcePaths.getPath((byte) 0, nodeEntry.getHigh()));
            // Only filled slots can be tapped to pick or unpick them.
            checkBox.setPressAction(this.owner.selectClickListener);
        } else {
            background.setVisible(false);
            nameLabel.setVisible(false);
            levelLabel.setVisible(false);
            rangeLabel.setVisible(false);
            titleLabel.setVisible(false);
            rateLabel.setVisible(false);
            scrollList.setVisible(false);
            // Frame 2 is the empty-slot look.
            spriteSkin.setAnimation(2);
            // The two info labels sit 20 pixels apart, at y 120 and y 140. They are named so that
            // the next bind can find and remove them.
            LabelWidget firstInfoLabel = new LabelWidget();
            firstInfoLabel.setName("att_num");
            firstInfoLabel.setBounds(10, 120, 108, 20);
            int textId = R.string.mount_skill_info_1;
            firstInfoLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(textId));
            firstInfoLabel.setStyle(new TextStyle(14, HAlign.Left, VAlign.Center, -1, (byte) 2, -16777216));
            checkBox.addChild(firstInfoLabel);
            LabelWidget secondInfoLabel = new LabelWidget();
            secondInfoLabel.setName("att_num_2");
            secondInfoLabel.setBounds(10, 140, 108, 20);
            textId = R.string.mount_skill_info_2;
            secondInfoLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(textId));
            secondInfoLabel.setStyle(new TextStyle(14, HAlign.Left, VAlign.Center, -1, (byte) 2, -16777216));
            checkBox.addChild(secondInfoLabel);
            // An empty slot has no NodeEntry to toggle, so its press action is cleared and tapping
            // it does nothing.
            checkBox.setPressAction((ActionListener) null);
        }
        return false;
    }
}

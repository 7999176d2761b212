/*
 * Redraws one tab-grid cell from the EntryItem in its tag: the icon image, the sprite and
 * colour-frame animations, the level and count labels, and the scroll and press handlers. The
 * window sets it as the change action of all four grids. Its SlotCellUpdater draws bound cells in
 * nearly the same way and also wires drag gestures, which this binder leaves alone.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import com.app.protocol.EntryItem;
import com.app.protocol.GridData;
import com.app.protocol.Metadata;
import ui.skin.SpriteSkin;
import app.dispatch.Event;

final class PartnerCellBinder implements ActionListener {
    final PartnerWindow owner;

    PartnerCellBinder(PartnerWindow owner) { this.owner = owner; }

    @Override
    public final void onAction(Object sender, Event event) {
        CheckBox cell = (CheckBox) sender;
        EntryItem item = (EntryItem) cell.getTag();
        SpriteSkin sprite = (SpriteSkin) cell.getSkin();
        LabelWidget levelLabel = (LabelWidget) cell.findChild("lab_level");
        SpriteSkin frame = (SpriteSkin) ((Background) cell.findChild("item_superscript")).getSkin();
        LabelWidget countLabel = (LabelWidget) cell.findChild("lab_count");
        cell.setActionListener(owner.cellRefreshHandler);
        if (item != null) {
            // Image slot 6 receives the icon built from the metadata depth below; clearing it
            // first keeps an icon from lingering once the item becomes enabled or loses its
            // metadata.
            sprite.removeImage(6);
            if (item.isEnabled()) {
                sprite.setAnimation(14);
                frame.setAnimation(1);
                countLabel.setText((String) null);
                levelLabel.setText((String) null);
                cell.setScrollAction((ActionListener) null);
            } else if (item.getMeta() != null) {
                Metadata meta = item.getMeta();
                sprite.putImage(6, ResourcePaths.getPath((byte) 0, meta.getDepth()));
                // Sprite animations are mode + 1, so mode 0 plays animation 1, which leaves
                // animation 0 for cells without an item.
                sprite.setAnimation(meta.getMode() + 1);
                frame.setAnimation(ItemDescriptions.itemColorIndex(meta));
                // Height bit 2 shows the extra data's weight in the level label: weight 3 gives
                // "+3", while 1 or less leaves the label blank.
                if ((meta.getHeight() & 2) != 0) {
                    GridData gd = meta.getExtra();
                    countLabel.setText((String) null);
                    levelLabel.setText((String) null);
                    if (gd.getWeight() > 1) {
                        levelLabel.setText("+" + (int) gd.getWeight());
                    }
                    cell.setScrollAction(owner.cellTapHandler);
                } else {
                    levelLabel.setText((String) null);
                    // Without bit 2, bit 4 shows the options slot in the count label, e.g. slot 5
                    // gives "LV.5"; otherwise a weight above 1 is shown bare, so weight 1 shows
                    // nothing.
                    if ((meta.getHeight() & 4) != 0) {
                        countLabel.setText("LV." + (int) meta.getOptions().getSlot());
                    } else if (meta.getWeight() > 1) {
                        countLabel.setText("" + (int) meta.getWeight());
                    } else {
                        countLabel.setText((String) null);
                    }
                    cell.setScrollAction(owner.cellTapHandler);
                }
                cell.setPressAction(owner.itemInfoHandler);
            } else {
                // Neither enabled nor carrying metadata: only the frame and press action are reset
                // here, and animation, labels and scroll action keep their earlier values.
                frame.setAnimation(1);
                cell.setPressAction((ActionListener) null);
            }
        } else {
            sprite.setAnimation(0);
            frame.setAnimation(1);
            cell.setPressAction((ActionListener) null);
            cell.setScrollAction((ActionListener) null);
            countLabel.setText((String) null);
            levelLabel.setText((String) null);
        }
    }
}

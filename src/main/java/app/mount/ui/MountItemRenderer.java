/*
 * Binds one mount tile on the grid screen from a MapLayer. The picture and name frame come from
 * the kind, and the layer's level picks a locked, owned or in-use look. Every bound tile gets the
 * owner's ride action.
 */
package app.mount.ui;

import app.template.ResourcePaths;
import com.app.codec.MapLayer;
import com.tx.wxii_project.R;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;
import mapp.access.GameLoop;

final class MountItemRenderer implements SelectionListener {
    final MountGridScreen owner;

    MountItemRenderer(MountGridScreen screen) {
        this.owner = screen;
    }

    @Override
    public final boolean onItemAction(CheckBox checkBox, Object obj) {
        // A null item returns at once and leaves the tile exactly as it was last drawn.
        if (obj == null) {
            return false;
        }
        MapLayer mapLayer = (MapLayer) obj;
        Background bgItem = (Background) checkBox.findChild("item_bg");
        Background touchItem = (Background) checkBox.findChild("item_touch");
        Background useItem = (Background) checkBox.findChild("item_use");
        Background nameItem = (Background) checkBox.findChild("item_name");
        LabelWidget levelLabel = (LabelWidget) checkBox.findChild("lab_level");
        LabelWidget openLabel = (LabelWidget) checkBox.findChild("lab_open");
        // These defaults are set on every bind, so a reused tile does not keep the locked or
        // in-use look of a layer drawn there before.
        levelLabel.setVisible(true);
        touchItem.setVisible(true);
        useItem.setVisible(false);
        openLabel.setVisible(false);
        SpriteSkin spriteSkin = (SpriteSkin) bgItem.getSkin();
        spriteSkin.removeImage(0);
        // The picture is looked up by kind in mountIds, with image 0 cleared first so that it is
        // replaced.
        spriteSkin.putImage(0, ResourcePaths.getPath((byte) 4, MountGridScreen.mountIds[mapLayer.getKind()]));
        Background greyItem = (Background) checkBox.findChild("item_grey");
        greyItem.setVisible(false);
        // Level 0 is locked, 1 shows the level only, and 2 also shows the in-use marker. Any other
        // level keeps the defaults, and the level label keeps whatever text it had before.
        switch (mapLayer.getLevel()) {
            case 0:
                useItem.setVisible(false);
                levelLabel.setVisible(false);
                greyItem.setVisible(true);
                openLabel.setVisible(true);
                StringBuilder stringBuilder = new StringBuilder();
                String unlockText = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_unclock);
                String mountName = MountGridScreen.mountNames[mapLayer.getKind()];
                // The unlock text ends with the piece count taken from cells[0][1]; a count of 30
                // ends the text with "x30".
                openLabel.setText(stringBuilder.append(unlockText + ":" + mountName + GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_piece) + "x" + mapLayer.getCells()[0][1]).toString());
                break;
            case 1:
                useItem.setVisible(false);
                levelLabel.setText("LV." + mapLayer.getWidth());
                break;
            case 2:
                useItem.setVisible(true);
                levelLabel.setText("LV." + mapLayer.getWidth());
                break;
        }
        spriteSkin = (SpriteSkin) nameItem.getSkin();
        // Each kind has three name frames, so kind 2 starts at frame 6.
        spriteSkin.setAnimation(mapLayer.getKind() * 3);
        // Locked tiles get the same press action as unlocked ones.
        checkBox.setPressAction(this.owner.rideAction);
        return false;
    }
}

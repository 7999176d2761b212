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
        // A null item returns early, and its row widgets keep whatever they showed before.
        if (obj == null) {
            return false;
        }
        MapLayer mapLayer = (MapLayer) obj;
        Background background = (Background) checkBox.findChild("item_bg");
        Background background2 = (Background) checkBox.findChild("item_touch");
        Background background3 = (Background) checkBox.findChild("item_use");
        Background background4 = (Background) checkBox.findChild("item_name");
        LabelWidget labelWidget = (LabelWidget) checkBox.findChild("lab_level");
        LabelWidget labelWidget2 = (LabelWidget) checkBox.findChild("lab_open");
        // Defaults first, then the level switch overrides them. A level other than 0-2 keeps these
        // defaults.
        labelWidget.setVisible(true);
        background2.setVisible(true);
        background3.setVisible(false);
        labelWidget2.setVisible(false);
        SpriteSkin spriteSkin = (SpriteSkin) background.findFocusParent();
        spriteSkin.setSpeed(0);
        // kind indexes mountIds and mountNames, so it must be within both arrays.
        spriteSkin.setAnimationNamed(0, ResourcePaths.getPath((byte) 4, MountGridScreen.mountIds[mapLayer.getKind()]));
        Background background5 = (Background) checkBox.findChild("item_grey");
        background5.setVisible(false);
        switch (mapLayer.getLevel()) {
            // Level 0 is locked: the grey overlay and unlock text replace the level label, and the
            // text shows the count from cells[0][1].
            case 0:
                background3.setVisible(false);
                labelWidget.setVisible(false);
                background5.setVisible(true);
                labelWidget2.setVisible(true);
                StringBuilder stringBuilder = new StringBuilder();
                int i = R.string.mount_unclock;
                String str = GameLoop.getInstance().getActivity().getResources().getString(i);
                String str2 = MountGridScreen.mountNames[mapLayer.getKind()];
                int i2 = R.string.mount_piece;
                labelWidget2.setText(stringBuilder.append(str + ":" + str2 + GameLoop.getInstance().getActivity().getResources().getString(i2) + "x" + mapLayer.getCells()[0][1]).toString());
                break;
            case 1:
                background3.setVisible(false);
                labelWidget.setText("LV." + mapLayer.getWidth());
                break;
            case 2:
                // Only level 2 shows the item_use marker. Levels 1 and 2 both show "LV." with the
                // width.
                background3.setVisible(true);
                labelWidget.setText("LV." + mapLayer.getWidth());
                break;
        }
        spriteSkin = (SpriteSkin) background4.findFocusParent();
        // The name sprite has three animations per kind, so kind 2 uses animation 6.
        spriteSkin.setAnimation(mapLayer.getKind() * 3);
        // Every item gets rideAction, locked ones included.
        checkBox.setPressAction(this.owner.rideAction);
        return false;
    }
}

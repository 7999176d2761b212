/*
 * Shows one mount's details and the player's riding stats on page layout 144.ud. The constructor
 * caches widgets and wires the arrow and feed buttons to MountGridScreen's shared actions, and the
 * fast-upgrade-mount button to a MountFeedListener. setMountInfo fills the mount's title, level,
 * experience bar, name sprite and mount image, and setMountData fills energy, riding level and
 * riding progress. setMountInfo must run before the feed listener fires, because that listener
 * reads mountInfo.
 */
package app.mount.ui;

import app.events.ActionListener;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import com.app.codec.MapData;
import com.app.codec.MapLayer;
import ui.skin.SpriteSkin;

/**
 * 坐骑信息dialog
 * 
 */
public final class MountInfoDialog extends Page {
    /**
     * Sprite ids for the mount image. The first index is the row derived from offsetY in
     * setMountInfo (0 to 5) and the second is the mount's kind (0 to 4).
     */
    public static final int[][] mountIconIds = new int[][] {
            { 4054, 4062, 4056, 4058, 4060 }, { 5076, 5096, 5081, 5086, 5091 }, { 5077, 5097, 5082, 5087, 5092 },
            { 5078, 5098, 5083, 5088, 5093 }, { 5079, 5099, 5084, 5089, 5094 }, { 5080, 5100, 5085, 5090, 5095 } };
    MapLayer mountInfo;
    LabelWidget energeLabel, rideLvLabel;
    Background fastUpdateItem, feedItem, fastUpdateMountItem, nameItem, mountItem;
    ProgressImage rideProgress;

    private ActionListener feedListener = new MountFeedListener(this);

    public MountInfoDialog() {
        load("144.ud");

        energeLabel = (LabelWidget) findChild("lab_energe_s");
        rideLvLabel = (LabelWidget) findChild("lab_ride_lv_s");
        fastUpdateItem = (Background) findChild("item_fast_update_s");
        rideProgress = (ProgressImage) findChild("pro_ride_s");

        feedItem = (Background) findChild("item_feed_s");
        fastUpdateMountItem = (Background) findChild("item_fast_update_mount_s");
        nameItem = (Background) findChild("item_name_s");

        mountItem = (Background) findChild("item_mount_s");

        Background leftBtn = (Background) findChild("item_left_s");
        Background rightBtn = (Background) findChild("item_right_s");

        // Both arrows share confirmAction, and the Boolean tag tells it which one was pressed:
        // false for left, true for right.
        leftBtn.setPressAction(MountGridScreen.getInstance().confirmAction);
        leftBtn.setTag(new Boolean(false));
        rightBtn.setPressAction(MountGridScreen.getInstance().confirmAction);
        rightBtn.setTag(new Boolean(true));

        feedItem.setPressAction(MountGridScreen.feedAction);
        // Unlike the other buttons, this one opens the operate dialog through MountFeedListener
        // rather than a MountGridScreen action.
        fastUpdateMountItem.setPressAction(feedListener);
    }

    public final void setMountInfo(MapLayer mi) {
        mountInfo = mi;
        LabelWidget descLabel = (LabelWidget) findChild("lab_desc_s");
        descLabel.setText(mi.getTitle());

        LabelWidget lvLabel = (LabelWidget) findChild("lab_mount_lv_s");
        lvLabel.setText("" + mi.getWidth());
        ProgressImage proImage = (ProgressImage) findChild("pro_mount_ex_s");
        proImage.setProgress((int) mi.getSeed());
        proImage.setTotal((int) mi.getDuration());

        SpriteSkin nameSkin = (SpriteSkin) nameItem.getSkin();

        // The name animation is kind*3+1 for a nonzero level and kind*3+2 for level 0, so kind 2
        // gives 7 or 8.
        if (mi.getLevel() != 0) {
            nameSkin.setAnimation(mi.getKind() * 3 + 1);
        } else {
            nameSkin.setAnimation(mi.getKind() * 3 + 2);
        }

        Background mountView = (Background) findChild("item_mount_s");
        // The mount view keeps its x and is put back at y 200 on every call.
        mountView.setPosition(mountView.getX(), 200);

        // offsetY picks a row of mountIconIds: 0 or less gives row 0, 1 to 6 give rows 0 to 5, and
        // anything above 6 gives row 5. For example, 4 gives row 3.
        int imageIndex = mi.getOffsetY();
        if (imageIndex <= 0) {
            imageIndex = 1;
        }
        if (imageIndex > 6) {
            imageIndex = 5;
        } else {
            imageIndex -= 1;
        }

        SpriteSkin mountSkin = new SpriteSkin(mountIconIds[imageIndex][mi.getKind()], (byte) 0, 1f, 1f);
        mountSkin.load();
        mountView.addBrush(mountSkin);
        mountSkin.setAnimation(0);
    }

    public final void setMountData(MapData mountData) {
        // A null mountData leaves the riding labels and the fast-update button unchanged.
        if (mountData != null) {
            // Energy is shown as version/revision, for example "30/100".
            energeLabel.setText(mountData.getVersion() + "/" + mountData.getRevision());
            rideLvLabel.setText("" + mountData.getSize());

            fastUpdateItem.setPressAction(MountGridScreen.fastUpdateAction);

            rideProgress.setTotal((int) mountData.getDuration());
            rideProgress.setProgress((int) mountData.getTimestamp());
        }
    }

    @Override
    public final void onEnter() {
        super.onEnter();
    }

    @Override
    public final boolean onBack() {
        // Back goes through MountGridScreen's backAction instead of closing this page directly.
        MountGridScreen.getInstance().backAction.onAction(null, null);
        // Returns true so the back key counts as handled after backAction runs.
        return true;
    }

    public final MapLayer getMountInfo() {
        return mountInfo;
    }
}

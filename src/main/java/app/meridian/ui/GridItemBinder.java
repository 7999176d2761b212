/*
 * Binds one bag grid cell to an EntryItem. A cell whose entry has metadata gets the owner's press,
 * fling, zoom, release and scroll handlers. A cell with no entry, or with an entry lacking
 * metadata, has grid image 1 removed, animation 0 set, its label emptied and all handlers removed.
 * This keeps a reused cell from carrying anything over from its previous item.
 */
package app.meridian.ui;

import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;
import com.app.protocol.EntryItem;
import ui.skin.SpriteSkin;

final class GridItemBinder implements SelectionListener {
	final MeridiansScreen owner;

	GridItemBinder(MeridiansScreen screen) {
		owner = screen;
	}

	public final boolean onItemAction(CheckBox checkBox, Object tag) {
		LabelWidget arrLabel = (LabelWidget)checkBox.findChild("lab_arr");
		SpriteSkin gridSkin = (SpriteSkin)((Background)checkBox.findChild("item_grid")).getSkin();
		Background gemIcon = (Background)checkBox.findChild("item_gem");
		// Hidden for every cell before the tag is examined.
		gemIcon.setVisible(false);
		if(tag != null) {
			EntryItem entry = (EntryItem)tag;
			if(entry.getMeta() != null) {
				checkBox.setPressAction(owner.tooltipListener);
				checkBox.setFlingAction(owner.hoverListener);
				checkBox.setZoomAction(owner.dragListener);
				checkBox.setReleaseAction(owner.slotClearListener);
				checkBox.setScrollAction(owner.slotPlaceListener);
			}
			else {
				gridSkin.removeImage(1);
				gridSkin.setAnimation(0);
				arrLabel.setText("");
				checkBox.setPressAction(null);
				checkBox.setScrollAction(null);
				checkBox.setFlingAction(null);
				checkBox.setZoomAction(null);
				checkBox.setReleaseAction(null);
				checkBox.setScrollAction(null);
			}

			// Runs for any non-null entry, including one without metadata, after the handlers have
			// been chosen.
			MeridiansScreen.bindItemSlot(owner, checkBox, entry);
		}
		else {
			gridSkin.removeImage(1);
			gridSkin.setAnimation(0);
			arrLabel.setText("");
			gemIcon.setVisible(false);
			checkBox.setPressAction(null);
			checkBox.setScrollAction(null);
			checkBox.setFlingAction(null);
			checkBox.setZoomAction(null);
			checkBox.setReleaseAction(null);
			checkBox.setScrollAction(null);
		}

		return false;
	}
}

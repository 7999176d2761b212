/*
 * Binds one row of the unit list from a UnitRecord. Locked units get a text colour chosen by mode,
 * mode-dependent icon frames, a bundle image picked by the bundle's depth when one exists, and the
 * owner's tabListener on press. Other units get white text, point frame 0 and the sortListener.
 */
package app.meridian.ui;

import app.game.ui.handlers.ItemDescriptions;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;
import com.app.model2.UnitRecord;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;

final class ItemBinder implements SelectionListener {
	final MeridiansScreen owner;

	ItemBinder(MeridiansScreen screen) {
		owner = screen;
	}

	public final boolean onItemAction(CheckBox checkBox, Object item) {
		if(item != null) {
			UnitRecord unit = (UnitRecord)item;
			LabelWidget nameLabel = (LabelWidget)checkBox.findChild("lab_name");
			Background gemIcon = (Background)checkBox.findChild("item_gem");
			Background pointIcon = (Background)checkBox.findChild("item_point");
			nameLabel.setText("" + unit.getLabel());
			gemIcon.setVisible(false);
			pointIcon.setVisible(true);
			SpriteSkin pointSkin = (SpriteSkin)pointIcon.getSkin();
			SpriteSkin boxSkin = (SpriteSkin)checkBox.getSkin();
			// Clearing image slot 3 first stops a reused row from showing the previous unit's
			// bundle image.
			boxSkin.removeImage(3);
			if(unit.isLocked()) {
				nameLabel.setTextStyle(new TextStyle(17, HAlign.Center, VAlign.Center, ItemDescriptions.colors[unit.getMode()], ((byte)2), 0xFF000000));
				SpriteSkin gemSkin = (SpriteSkin)gemIcon.getSkin();
				// Mode picks the gem and point frames: 1 gives 2 and 2, 2 gives 1 and 1, 4 gives 3
				// and 4, and 5 gives 0 and 3. Any other mode leaves both frames as they were.
				switch(unit.getMode()) {
					case 1: {
						gemSkin.setAnimation(2);
						pointSkin.setAnimation(2);
						break;
					}
					case 2: {
						gemSkin.setAnimation(1);
						pointSkin.setAnimation(1);
						break;
					}
					case 4: {
						gemSkin.setAnimation(3);
						pointSkin.setAnimation(4);
						break;
					}
					case 5: {
						gemSkin.setAnimation(0);
						pointSkin.setAnimation(3);
						break;
					}
				}

				if(unit.getBundle() != null) {
					pointIcon.setVisible(false);
					boxSkin.putImage(3, ResourcePaths.getPath(((byte)4), unit.getBundle().getDepth()));
					boxSkin.setAnimation(0);
				}

				checkBox.setPressAction(owner.tabListener);
			}
			else {
				nameLabel.setTextStyle(new TextStyle(17, HAlign.Center, VAlign.Center, -1, ((byte)2), 0xFF000000));
				gemIcon.setVisible(false);
				pointSkin.setAnimation(0);
				checkBox.setPressAction(owner.sortListener);
			}
		}

		return false;
	}
}

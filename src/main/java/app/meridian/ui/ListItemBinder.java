/*
 * Binds one row of the meridian list from a StatRecord and decides whether the row can be opened.
 * A row is enabled only when the character's level is at least the record's count. Enabled rows
 * open the detail view, hide the description and place the name icon at x 80.
 */
package app.meridian.ui;

import app.game.InventoryManager;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;
import com.app.model2.StatRecord;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;

final class ListItemBinder implements SelectionListener {
	final MeridianListScreen owner;

	ListItemBinder(MeridianListScreen screen) {
		owner = screen;
	}

	public final boolean onItemAction(CheckBox checkBox, Object item) {
		if(item != null) {
			StatRecord record = (StatRecord)item;
			LabelWidget descLabel = (LabelWidget)checkBox.findChild("desc");
			LabelWidget countLabel = (LabelWidget)checkBox.findChild("count");
			Background nameIcon = (Background)checkBox.findChild("name");
			((SpriteSkin)nameIcon.getSkin()).setAnimation(record.getLevel() - 1);
			int count = record.getCount();
			int meridiansListDesc = R.string.meridians_list_desc;
			descLabel.setText("" + count + GameLoop.getInstance().getActivity().getResources().getString(meridiansListDesc));
			countLabel.setText("" + record.getRank() + "/" + record.getTier());
			// For example, a level 20 character and a count of 30 give a disabled row, with the
			// description shown and the icon at x 30.
			if(InventoryManager.INSTANCE.character.getLevel() < record.getCount()) {
				checkBox.setPressAction(null);
				descLabel.setVisible(true);
				nameIcon.setPosition(30, nameIcon.getY());
			}
			else {
				checkBox.setPressAction(owner.itemClickCallback);
				descLabel.setVisible(false);
				nameIcon.setPosition(80, nameIcon.getY());
			}
		}

		return false;
	}
}

/*
 * Binds one attribute row from an int pair. The first value indexes EquipmentLabels.titles and the
 * second is shown with a plus sign, so {3, 120} shows titles[3] and "+120". A null item leaves the
 * row unchanged.
 */
package app.meridian.ui;

import app.game.EquipmentLabels;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;

final class AttrTextBinder implements SelectionListener {
	final MeridiansScreen owner;

	AttrTextBinder(MeridiansScreen screen) {
		owner = screen;
	}

	public final boolean onItemAction(CheckBox checkBox, Object item) {
		if(item != null) {
			int[] values = (int[])item;
			LabelWidget nameLabel = (LabelWidget)checkBox.findChild("name_arr");
			LabelWidget numLabel = (LabelWidget)checkBox.findChild("num_arr");
			nameLabel.setText("" + EquipmentLabels.titles[values[0]]);
			numLabel.setText("+" + values[1]);
		}

		return false;
	}
}

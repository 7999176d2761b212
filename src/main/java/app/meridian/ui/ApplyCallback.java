/*
 * Resets the owner's selection and applies the unit tagged on the pressed check box, then moves
 * the screen to match the result. With a selected unit it goes to tab 1. Without one it hides the
 * tip view and, on tab 1, empties the three choice slots.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.ui.handlers.ItemInfoPopup;
import app.ui.CheckBox;
import com.app.model2.UnitRecord;

final class ApplyCallback implements ActionListener {
	final MeridiansScreen owner;

	ApplyCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		UnitRecord unit = (UnitRecord)((CheckBox)widget).getTag();
		MeridiansScreen.resetSelection(owner);
		MeridiansScreen.applyUnit(owner, unit);
		if(owner.selectedUnit != null) {
			if(owner.lvMeridians.getSelectedIndex() != 1) {
				owner.lvMeridians.setSelectedIndex(1);
			}
			else {
				// Tab 1 is already selected, so the tab switch handler is invoked directly instead
				// of re-selecting the same index.
				owner.tabSwitch.onAction(null, null);
			}
		}
		else {
			if(owner.tipView.isVisible()) {
				owner.tipView.setVisible(false);
			}

			if(owner.lvMeridians.getSelectedIndex() == 1) {
				MeridiansScreen.clearSlot(owner, owner.choice1);
				MeridiansScreen.clearSlot(owner, owner.choice2);
				MeridiansScreen.clearSlot(owner, owner.choice3);
				owner.rebuildDisplay();
				owner.bagGrid.setCurrentPage(0);
			}
		}

		if((owner.selectedUnit != null) && (owner.selectedUnit.getBundle() != null)) {
			ItemInfoPopup.getInstance().showForSkill(unit, owner.bagListener);
		}

	}
}

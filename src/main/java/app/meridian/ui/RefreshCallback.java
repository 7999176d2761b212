/*
 * Rebuilds the owner's state in a fixed order: clear all, refresh the selected unit, then update
 * the selection and coin table. Only while the tip view is visible does it also unequip the unit
 * and rebuild the display.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class RefreshCallback implements ActionListener {
	final MeridiansScreen owner;

	RefreshCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		MeridiansScreen.clearAll(owner);
		MeridiansScreen.refreshUnit(owner, owner.selectedUnit);
		owner.updateSelection();
		owner.refreshCoinTable();
		if(owner.tipView.isVisible()) {
			MeridiansScreen.unequipUnit(owner, owner.selectedUnit);
			owner.rebuildDisplay();
		}

	}
}

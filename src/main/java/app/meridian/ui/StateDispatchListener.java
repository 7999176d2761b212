/*
 * Applies the owner's current tab index. Tab 0 hides a visible tip view and updates the selection.
 * Tab 1 unequips a locked selected unit, empties the three choice slots, rebuilds the display and
 * returns the bag grid to page 0. Any other index does nothing.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class StateDispatchListener implements ActionListener {
	final MeridiansScreen owner;

	StateDispatchListener(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		switch(owner.lvMeridians.getSelectedIndex()) {
			case 0: {
				if(owner.tipView.isVisible()) {
					owner.tipView.setVisible(false);
					owner.updateSelection();
				}

				break;
			}
			case 1: {
				if(owner.selectedUnit != null && owner.selectedUnit.isLocked()) {
					MeridiansScreen.unequipUnit(owner, owner.selectedUnit);
				}

				MeridiansScreen.clearSlot(owner, owner.choice1);
				MeridiansScreen.clearSlot(owner, owner.choice2);
				MeridiansScreen.clearSlot(owner, owner.choice3);
				owner.rebuildDisplay();
				owner.bagGrid.setCurrentPage(0);

				break;
			}
			default: {
				break;
			}
		}

	}
}

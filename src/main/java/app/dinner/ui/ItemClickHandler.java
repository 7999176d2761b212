/*
 * Opens DinnerLabDialog at the pressed table's screen bounds for the Slot tagged on that table. A
 * slot with equipment passes the remaining time of the countdown at its start-info position, and
 * an empty slot passes 0.
 */
package app.dinner.ui;

import android.graphics.Rect;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;
import com.app.item.Slot;

final class ItemClickHandler implements ActionListener {
	final DinnerTablesPanel panel;

	ItemClickHandler(DinnerTablesPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAction(Object source, Event event) {
		Widget button = (Widget) source;
		Slot slot = (Slot) button.getTag();
		Rect bounds = button.getScreenBounds();
		long remain = 0L;
		if (slot.getEquipment() != null) {
			remain = this.panel.countdowns[DinnerTablesPanel.findItemIndex(slot)].getRemainingTime();
		}
		DinnerLabDialog.getInstance().show(bounds, slot, remain);
		event.complete();
	}
}

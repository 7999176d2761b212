/*
 * While the TooltipView is shown, offers its EntryItem and screen bounds to choice slots 1, 2 and
 * 3 in that order through updateSlotBounds. It then calls requestAcquire on the tooltip. The event
 * is consumed even when no tooltip is shown.
 */
package app.meridian.ui;

import android.graphics.Rect;

import app.dispatch.Event;
import app.events.ActionListener;
import com.app.protocol.EntryItem;

final class SlotClearCallback implements ActionListener {
	final MeridiansScreen owner;

	SlotClearCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		if(TooltipView.INSTANCE.isShown()) {
			Rect bounds = TooltipView.INSTANCE.getScreenBounds();
			EntryItem entry = (EntryItem)TooltipView.INSTANCE.getTag();
			MeridiansScreen.updateSlotBounds(owner, owner.choice1, entry, bounds);
			MeridiansScreen.updateSlotBounds(owner, owner.choice2, entry, bounds);
			MeridiansScreen.updateSlotBounds(owner, owner.choice3, entry, bounds);
			TooltipView.INSTANCE.requestAcquire();
		}

		event.consume();
	}
}

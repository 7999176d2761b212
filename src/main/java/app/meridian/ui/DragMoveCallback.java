/*
 * Moves the shown TooltipView to the touch point and highlights every choice slot it overlaps.
 * When no tooltip is shown, it only consumes the event.
 */
package app.meridian.ui;

import android.graphics.Rect;

import app.dispatch.Event;
import app.dispatch.touch.TouchEvent;
import app.events.ActionListener;

final class DragMoveCallback implements ActionListener {
	final MeridiansScreen owner;

	DragMoveCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		TouchEvent touch = (TouchEvent)event;
		if(TooltipView.INSTANCE.isShown()) {
			TooltipView.INSTANCE.setPosition(touch.x, touch.y);
			Rect bounds = TooltipView.INSTANCE.getScreenBounds();
			// All highlights are cleared before retesting, so a slot the tooltip has left loses
			// its highlight. Several slots can be lit at once when the tooltip overlaps more than
			// one.
			MeridiansScreen.setSlotHighlight(owner.choice1, false);
			MeridiansScreen.setSlotHighlight(owner.choice2, false);
			MeridiansScreen.setSlotHighlight(owner.choice3, false);
			if(owner.choice1.getScreenBounds().intersect(bounds)) {
				MeridiansScreen.setSlotHighlight(owner.choice1, true);
			}

			if(owner.choice2.getScreenBounds().intersect(bounds)) {
				MeridiansScreen.setSlotHighlight(owner.choice2, true);
			}

			if(owner.choice3.getScreenBounds().intersect(bounds)) {
				MeridiansScreen.setSlotHighlight(owner.choice3, true);
			}
		}

		event.consume();
	}
}

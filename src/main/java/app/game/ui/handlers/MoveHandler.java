/*
 * Keeps the dragged ItemSlotView under the finger by moving it to the touch coordinates while it
 * is active. The event must be a TouchEvent, and it is released in every case.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.touch.TouchEvent;
import app.game.ui.handlers.ItemSlotView;

final class MoveHandler implements ActionListener {
final PartnerWindow outer;
 MoveHandler(PartnerWindow window) {
	this.outer = window;
}

@Override
public final void onAction(Object source, Event event) {
	TouchEvent touch = (TouchEvent)event;
	if(ItemSlotView.instance.isActive()) {
		
	      ItemSlotView.instance.setPosition(touch.x, touch.y);
	   }

	   event.release();
	}
}

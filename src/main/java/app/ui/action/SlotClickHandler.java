/*
 * Runs an ActionTask for the code in the pressed slot's ResourceEntry tag, then clears
 * ScreenStack's top view and completes the event.
 */
package app.ui.action;

import app.dispatch.Event;
import app.events.ActionListener;
import app.task.ActionTask;
import app.bus.ScreenStack;
import app.ui.view.Widget;
import com.app.resource.ResourceEntry;

final class SlotClickHandler implements ActionListener {

	final SlotPanel owner;

	SlotClickHandler(SlotPanel slotpanel) {
		this.owner = slotpanel;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		Widget widget1 = (Widget) obj;
		ResourceEntry resourceentry = (ResourceEntry) widget1.getTag();
		(new ActionTask(resourceentry.getCode())).onAction(null, null);
		ScreenStack.getInstance().clearTopView();
		event.complete();
	}
}

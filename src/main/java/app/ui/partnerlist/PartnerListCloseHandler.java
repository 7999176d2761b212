/*
 * Runs the action task for the pressed button's resource entry, which is the tag the row binder
 * set. Then it closes the list window and completes the event.
 */
package app.ui.partnerlist;

import app.dispatch.Event;
import app.events.ActionListener;
import app.task.ActionTask;
import app.ui.view.Widget;
import com.app.resource.ResourceEntry;

final class PartnerListCloseHandler implements ActionListener {
	final PartnerListWindow owner;

	@Override
	public final void onAction(Object source, Event event) {
		ResourceEntry entry = (ResourceEntry)((Widget)source).getTag();
      (new ActionTask(entry.getCode())).onAction((Object)null, (Event)null);
      owner.close();
      event.complete();
	}

	PartnerListCloseHandler(PartnerListWindow owner) {
		this.owner = owner;
	}
}

/*
 * Runs the act tagged on a row's button. It builds an ActionTask from the ResourceEntry's code and
 * invokes it directly with a null source and event. It then calls the panel's requestAcquire and
 * completes the event.
 */
package app.helper.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.task.ActionTask;
import app.ui.view.Widget;
import com.app.resource.ResourceEntry;

final class TaskStartHandler implements ActionListener {

	final HelperPanel helperPanel;

	TaskStartHandler(HelperPanel panel) {
		this.helperPanel = panel;
	}

	@Override
	public final void onAction(Object source, Event event) {
		ResourceEntry resource = (ResourceEntry) ((Widget) source).getTag();
		ActionTask task = new ActionTask(resource.getCode());
		task.onAction(null, null);

		this.helperPanel.requestAcquire();

		event.complete();
	}
}

/*
 * Handler for a list cell's enter button: it reads the ResourceEntry stored as the button's tag,
 * runs an ActionTask built from its code, then calls requestAcquire on the screen and consumes the
 * event.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.view.Widget;
import app.task.ActionTask;
import com.app.resource.ResourceEntry;

final class TrainEnterClick implements ActionListener {
	
	final TrainListScreen screen;

	TrainEnterClick(TrainListScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onAction(Object source, Event event) {
	    // The tag is set by TrainListScreen.bindItem, so the source must be a button bound there.
	    ResourceEntry entry = (ResourceEntry) ((Widget) source).getTag();
	    ActionTask task = new ActionTask(entry.getCode());
	    task.onAction(null, null);

	    screen.requestAcquire();
        event.consume();
	}
}

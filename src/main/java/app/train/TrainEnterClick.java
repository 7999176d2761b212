package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.view.Widget;
import app.task.ActionTask;
import com.app.resource.ResourceEntry;

final class TrainEnterClick implements ActionListener {
	
	final TrainListScreen screen;

	TrainEnterClick(TrainListScreen screen2) {
		screen = screen2;
	}

	@Override
	public final void onAction(Object source, Event event) {
	    // The tag is the ResourceEntry set by bindItem, and its code selects the task.
	    ResourceEntry rdbitem = (ResourceEntry) ((Widget) source).getTag();
	    ActionTask task_cityTeam = new ActionTask(rdbitem.getCode());
	    task_cityTeam.onAction(null, null);

	    screen.requestAcquire();
        // The event is consumed after the acquire request, so it goes no further.
        event.consume();
	}
}

/*
 * Runs the action coded on a clicked entry, then closes the owning function panel and consumes the
 * event.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;
import app.task.ActionTask;
import app.ui.view.Widget;
import com.app.resource.ResourceEntry;

final class FunctionOpenListener implements ActionListener {
	FunctionOpenListener(FunctionPanel owner) {
		this.owner = owner;
	}

	final FunctionPanel owner;

	@Override
    public final void onAction(Object sender, Event event) {
        // The sender's tag must be a ResourceEntry, or this cast throws.
        ResourceEntry entry = (ResourceEntry)((Widget)sender).getTag();
        new ActionTask(entry.getCode()).onAction(null, null);
        // The panel closes only after the action has run.
        this.owner.close();
        event.consume();
    }
}

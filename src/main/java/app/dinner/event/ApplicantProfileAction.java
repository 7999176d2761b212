/*
 * Handles a press on an activity grid cell. The cell's tag must be a ResourceEntry, and an enabled
 * entry's code is run through a new ActionTask.
 */
package app.dinner.event;

import app.dispatch.Event;
import app.events.ActionListener;
import app.task.ActionTask;
import app.ui.CheckBox;
import com.app.resource.ResourceEntry;

final class ApplicantProfileAction implements ActionListener {

    final app.dinner.event.GuildManageWindow window;

    ApplicantProfileAction(GuildManageWindow window) {
        this.window = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        ResourceEntry entry = (ResourceEntry) ((CheckBox) source).getTag();
        if (entry.isEnabled()) {
            (new ActionTask(entry.getCode())).onAction(null, null);
        }
        // The event is finished even when the entry is disabled and nothing ran.
        event.finish();
    }
}

/*
 * Clears the partner manager's selection and selects the tagged scene object, but only while
 * status 9 is active. Otherwise the press only completes the event.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.StatusManager;
import app.ui.view.Widget;
import com.app.part.SceneObject;

final class ClearSelection implements ActionListener {
    final PartnersWindow owner;

    ClearSelection(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        SceneObject object = (SceneObject) ((Widget) sender).getTag();
        if (StatusManager.instance.isStatusActive(9)) {
            PartnerManager.getInstance().clearSelection();
            PartnerManager.getInstance().select(object);
        }
        // A null event is accepted and is simply not completed.
        if (event != null) {
            event.complete();
        }
    }
}

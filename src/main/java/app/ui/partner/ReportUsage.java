/*
 * Asks the guide manager to open entry 4 with a resource name, then completes the event. Neither
 * the sender nor the owner is read.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.guide.GuideManager;

final class ReportUsage implements ActionListener {
    final PartnersWindow owner;

    ReportUsage(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        GuideManager.getInstance().open((short) 4, "71.ud");
        event.complete();
    }
}

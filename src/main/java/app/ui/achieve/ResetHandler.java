/*
 * Sends PartnerController's cancel request and finishes the event.
 */
package app.ui.achieve;

import app.game.PartnerController;
import app.events.ActionListener;
import app.dispatch.Event;

final class ResetHandler implements ActionListener
{
    final AchievementMainPage page;

    ResetHandler(AchievementMainPage page)
    {
        this.page = page;
    }

    public final void onAction(Object sender, Event event)
    {
        PartnerController.sendCancel();
        event.finish();
    }

}

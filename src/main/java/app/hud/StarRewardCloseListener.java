/*
 * Button handler for StarRewardDialog: it calls the static release, which closes the current
 * dialog and drops the singleton, then completes the event.
 */
package app.hud;

import app.dispatch.Event;
import app.events.ActionListener;

final class StarRewardCloseListener implements ActionListener
{
    final StarRewardDialog owner;

    StarRewardCloseListener(StarRewardDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(Object target, Event event)
    {
        StarRewardDialog.release();
        event.complete();
    }
}

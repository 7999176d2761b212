/*
 * Handles the VIP button of PlayerInfoDialog: it sets GameStateSync.pendingRefresh, runs an
 * ActionTask with code 1 directly with null arguments, and completes the event.
 */
package app.hud;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.GameStateSync;
import app.task.ActionTask;

final class VipClickListener
        implements ActionListener
{
    final PlayerInfoDialog owner;

    VipClickListener(PlayerInfoDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(Object target, Event event)
    {
        // The flag is set before the task runs, so it is already true during that call.
        GameStateSync.pendingRefresh = true;
        new ActionTask((short)1).onAction(null, null);
        event.complete();
    }
}

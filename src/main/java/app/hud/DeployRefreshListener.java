/*
 * Handles presses on PlayerInfoDialog's deploy and fightedCount labels: it calls requestAcquire on
 * that dialog, runs an ActionTask with code 22 directly with null arguments, and completes the
 * event.
 */
package app.hud;

import app.dispatch.Event;
import app.events.ActionListener;
import app.task.ActionTask;

final class DeployRefreshListener
        implements ActionListener
{
    final PlayerInfoDialog owner;

    DeployRefreshListener(PlayerInfoDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(Object target, Event event)
    {
        owner.requestAcquire();
        new ActionTask((short)22).onAction(null, null);
        event.complete();
    }
}

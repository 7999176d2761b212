/*
 * Action for the deploy button: it shows the MountScreen singleton and ignores the source and the
 * event.
 */
package app.mount.ui;

import app.events.ActionListener;
import app.dispatch.Event;

final class MountRefreshListener
        implements ActionListener
{
    final MountGridScreen owner;

        MountRefreshListener(MountGridScreen screen)
    {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object source, Event event)
    {
     MountScreen.getInstance().show();
    }
}

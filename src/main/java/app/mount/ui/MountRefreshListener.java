package app.mount.ui;

import app.events.ActionListener;
import app.dispatch.Event;

/**
 * Opens the deploy view on the MountScreen singleton. The owner it is given goes unused.
 */
final class MountRefreshListener
        implements ActionListener
{
    final MountScreen2 owner;

        MountRefreshListener(MountScreen2 paramMountScreen2)
    {
        this.owner = paramMountScreen2;
    }

    @Override
    public final void onAction(Object paramObject, Event paramEvent)
    {
     MountScreen.getInstance().show();
    }
}

package app.mount.ui;

import app.events.ActionListener;
import app.dispatch.Event;

final class MountFeedListener implements ActionListener
{
    final MountInfoDialog owner;

    MountFeedListener(MountInfoDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(final Object obj, final Event te)
    {
    	// Opens the operate dialog in mode 1 for the shown mount's kind. It uses the cost rows in
    	// MountGridScreen.mount, so setMountInfo must already have run.
    	MountOperateDialog.getInstance().open(owner.mountInfo.getKind(), 1, MountGridScreen.mount.getCells());
    	MountOperateDialog.getInstance().acquireOrQueue();
    }
}

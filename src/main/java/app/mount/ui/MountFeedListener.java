package app.mount.ui;

import app.events.ActionListener;
import app.dispatch.Event;

final class MountFeedListener implements ActionListener
{
    final MountInfoDialog this$0;

    MountFeedListener(MountInfoDialog infodialog)
    {
        this$0 = infodialog;
    }

    @Override
    public final void onAction(final Object obj, final Event te)
    {
    	// Opens the operate dialog in mode 1 for the shown mount's kind. It uses the cost rows in
    	// MountGridScreen.mount, so setMountInfo must already have run.
    	MountOperateDialog.getInstance().open(this$0.mountInfo.getKind(), 1, MountGridScreen.mount.getCells());
    	MountOperateDialog.getInstance().acquireOrQueue();
    }
}

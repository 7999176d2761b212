package app.mount.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;

final class MountSelectAction implements ActionListener {
    final MountScreen2 owner;

    MountSelectAction(MountScreen2 screen2) {
        this.owner = screen2;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        // The pressed widget's Integer tag is passed to the tool dialog together with the mount's
        // objects.
        int intValue = ((Integer) ((Widget) obj).getTag()).intValue();
        MountToolDialog.getInstance().setTools(MountScreen2.mount.getObjects(), intValue);
        MountToolDialog.getInstance().show();
    }
}

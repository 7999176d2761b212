/*
 * Opens the tool dialog with the current mount's objects, starting at the index held in the
 * pressed widget's Integer tag, then shows it.
 */
package app.mount.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;

final class MountSelectAction implements ActionListener {
    final MountGridScreen owner;

    MountSelectAction(MountGridScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        int toolIndex = ((Integer) ((Widget) obj).getTag()).intValue();
        MountToolDialog.getInstance().setTools(MountGridScreen.mount.getObjects(), toolIndex);
        MountToolDialog.getInstance().show();
    }
}

/*
 * Passes -1, 0 and the current mount's cells to MountOperateDialog.open, then shows the dialog.
 */
package app.mount.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class MountUnequipAction implements ActionListener {
    @Override
    public final void onAction(Object obj, Event event) {
        MountOperateDialog.getInstance().open((byte) -1, 0, MountGridScreen.mount.getCells());
        MountOperateDialog.getInstance().show();
    }
}

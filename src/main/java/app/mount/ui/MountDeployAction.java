/*
 * Opens the reset dialog for one of the two reset buttons. It passes a TileInfo that carries the
 * button's reset kind and the deploy-list indices of the entries picked on the owning MountScreen.
 */
package app.mount.ui;

import com.app.codec.TileInfo;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;

final class MountDeployAction implements ActionListener {
    final MountScreen owner;

    MountDeployAction(MountScreen mountScreen) {
        this.owner = mountScreen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        // The tag is 0 or 1, set by MountScreen.setResetButtons for the first and second reset
        // button.
        int resetKind = ((Integer) ((Widget) obj).getTag()).intValue();
        TileInfo tileInfo = new TileInfo();
        tileInfo.setKind((byte) resetKind);
        // With nothing picked, the info carries null values and is marked disabled.
        if (this.owner.selected == null || this.owner.selected.size() <= 0) {
            tileInfo.setValues((int[]) null);
            tileInfo.setEnabled(false);
        } else {
            int[] slots = new int[this.owner.selected.size()];
            // Each picked entry becomes its index in deployList, kept in pick order, because
            // selected is appended to in the order entries are toggled on.
            for (int i = 0; i < this.owner.selected.size(); i++) {
                slots[i] = this.owner.deployList.indexOfItemSafe(this.owner.deployList.findItem(this.owner.selected.get(i)));
            }
            tileInfo.setValues(slots);
            tileInfo.setEnabled(true);
        }
        tileInfo.addFlag(7);
        MountResetDialog mountResetDialog = new MountResetDialog();
        // Kind 0 passes the group's height and kind 1 its width, the same numbers MountScreen
        // shows on lab_reset_1 and lab_reset_2.
        mountResetDialog.refresh(tileInfo, resetKind == 0 ? this.owner.mountData.getHeight() : this.owner.mountData.getWidth(), this.owner.mountData.getCount());
        mountResetDialog.show();
    }
}

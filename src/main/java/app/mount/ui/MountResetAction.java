/*
 * Flips the grid screen between its two modes. First it dismisses the active ride dialog and the
 * equip and mount panels, then it rebuilds the title view.
 */
package app.mount.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class MountResetAction implements ActionListener {
    final MountGridScreen owner;

    MountResetAction(MountGridScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        // The ride and both panels are dismissed first, so updateTitle rebuilds the view without
        // them.
        if (MountGridScreen.activeRide != null) {
            MountGridScreen.activeRide.requestAcquire();
            MountGridScreen.activeRide = null;
        }
        if (this.owner.equipPanel != null) {
            this.owner.equipPanel.requestAcquire();
            // After requestAcquire, the owner's panel reference is cleared, so the null checks
            // here and elsewhere see the panel as gone.
            MountGridScreen.clearEquipPanel(this.owner);
        }
        if (this.owner.mountPanel != null) {
            this.owner.mountPanel.requestAcquire();
            MountGridScreen.clearMountPanel(this.owner);
        }
        // 1 - mode turns 0 into 1 and 1 into 0.
        this.owner.mode = (byte) (1 - this.owner.mode);
        MountGridScreen.updateTitle(this.owner);
    }
}

package app.mount.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class MountResetAction implements ActionListener {
    final MountScreen2 owner;

    MountResetAction(MountScreen2 screen2) {
        this.owner = screen2;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        // The ride and both panels are dismissed first, so updateTitle rebuilds the view without
        // them.
        if (MountScreen2.activeRide != null) {
            MountScreen2.activeRide.requestAcquire();
            MountScreen2.activeRide = null;
        }
        if (this.owner.equipPanel != null) {
            this.owner.equipPanel.requestAcquire();
            MountScreen2.clearEquipPanel(this.owner);
        }
        if (this.owner.mountPanel != null) {
            this.owner.mountPanel.requestAcquire();
            MountScreen2.clearMountPanel(this.owner);
        }
        // Flips mode between 0 and 1. It only stays in that range while mode is already 0 or 1.
        this.owner.mode = (byte) (1 - this.owner.mode);
        MountScreen2.updateTitle(this.owner);
    }
}

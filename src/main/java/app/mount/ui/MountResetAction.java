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
        // The ride and both panels are dismissed first, so refreshMode rebuilds the view without
        // them.
        if (MountScreen2.activeRide != null) {
            MountScreen2.activeRide.dismiss();
            MountScreen2.activeRide = null;
        }
        if (this.owner.equipPanel != null) {
            this.owner.equipPanel.dismiss();
            this.owner.clearEquipPanel();
        }
        if (this.owner.mountPanel != null) {
            this.owner.mountPanel.dismiss();
            this.owner.clearMountPanel();
        }
        // Flips mode between 0 and 1. It only stays in that range while mode is already 0 or 1.
        this.owner.mode = (byte) (1 - this.owner.mode);
        this.owner.refreshMode();
    }
}

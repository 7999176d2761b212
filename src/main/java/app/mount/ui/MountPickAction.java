package app.mount.ui;

import com.app.codec.MapLayer;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;

final class MountPickAction implements ActionListener {
    final MountScreen2 owner;

    MountPickAction(MountScreen2 screen2) {
        this.owner = screen2;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        // Mode 1 must be set before updateTitle so the view switches to the picked layer.
        this.owner.mode = (byte) 1;
        MapLayer mapLayer = (MapLayer) ((CheckBox) obj).getTag();
        MountScreen2.selectedItem = mapLayer;
        MountScreen2.updateTitle(this.owner);
        // Only one ride exists at a time. The old one is dismissed before a new MountInfoDialog is
        // built for the picked layer, started and placed at 29,57.
        if (MountScreen2.activeRide != null) {
            MountScreen2.activeRide.requestAcquire();
            MountScreen2.activeRide = null;
        }
        MountInfoDialog partnerService = new MountInfoDialog();
        partnerService.setMountInfo(mapLayer);
        partnerService.setMountData(MountScreen2.mount);
        MountScreen2.activeRide = partnerService;
        MountScreen2.activeRide.show();
        MountScreen2.activeRide.setPosition(29, 57);
        MountScreen2.selectLayer(this.owner, mapLayer);
    }
}

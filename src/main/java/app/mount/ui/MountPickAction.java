package app.mount.ui;

import com.app.codec.MapLayer;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;

final class MountPickAction implements ActionListener {
    final MountGridScreen owner;

    MountPickAction(MountGridScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        // Mode 1 must be set before updateTitle so the view switches to the picked layer.
        this.owner.mode = (byte) 1;
        MapLayer mapLayer = (MapLayer) ((CheckBox) obj).getTag();
        MountGridScreen.selectedItem = mapLayer;
        MountGridScreen.updateTitle(this.owner);
        // Only one ride exists at a time. The old one is dismissed before a new MountInfoDialog is
        // built for the picked layer, started and placed at 29,57.
        if (MountGridScreen.activeRide != null) {
            MountGridScreen.activeRide.requestAcquire();
            MountGridScreen.activeRide = null;
        }
        MountInfoDialog ride = new MountInfoDialog();
        ride.setMountInfo(mapLayer);
        ride.setMountData(MountGridScreen.mount);
        MountGridScreen.activeRide = ride;
        MountGridScreen.activeRide.show();
        MountGridScreen.activeRide.setPosition(29, 57);
        MountGridScreen.selectLayer(this.owner, mapLayer);
    }
}

/*
 * Steps the selected mount layer to the next or previous kind, wrapping within kinds 0 to 4. The
 * new layer is then passed to the active ride dialog and to the grid screen.
 */
package app.mount.ui;

import com.app.codec.MapLayer;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;

final class MountCycleAction implements ActionListener {
    final MountGridScreen owner;

    MountCycleAction(MountGridScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        int i = 0;
        // The widget's tag is a Boolean: true steps forward, false steps back.
        boolean forward = ((Boolean) ((Widget) obj).getTag()).booleanValue();
        byte kind = MountGridScreen.selectedItem.getKind();
        // Kind 4 stepped forward wraps to 0, and kind 0 stepped back wraps to 4.
        if (forward) {
            kind = (byte) (kind + 1);
            if (kind > 4) {
                kind = (byte) 0;
            }
        } else {
            kind = (byte) (kind - 1);
            if (kind < 0) {
                kind = (byte) 4;
            }
        }
        MapLayer[] layers = MountGridScreen.mount.getLayers();
        // Takes the first layer of the new kind. If no layer has that kind, selectedItem is left
        // unchanged and both calls below show the old layer again.
        while (true) {
            if (i < layers.length) {
                if (kind == layers[i].getKind()) {
                    MountGridScreen.selectedItem = layers[i];
                    break;
                }
                i = i + 1;
            } else {
                break;
            }
        }
        MountGridScreen.activeRide.setMountInfo(MountGridScreen.selectedItem);
        MountGridScreen.selectLayer(this.owner, MountGridScreen.selectedItem);
    }
}

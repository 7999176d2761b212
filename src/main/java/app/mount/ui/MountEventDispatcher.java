/*
 * Handles the three mount packets bound in MountEventRegistry. Each opcode is parsed into its own
 * type and handed to the screen or dialog that shows it. The first two opcodes are also merged
 * into InventoryManager, whether or not any screen is shown.
 */
package app.mount.ui;

import app.game.InventoryManager;
import com.app.codec.LayerData;
import com.app.codec.MapData;
import com.app.codec.NodeGroup;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;

final class MountEventDispatcher implements ActionListener {
    final MountEventRegistry owner;

    MountEventDispatcher(MountEventRegistry mountEventRegistry) {
        this.owner = mountEventRegistry;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        switch (packet.getOpcode()) {
            // Carries the mount layers shown on MountGridScreen.
            case -17150:
                MapData pet = new MapData();
                packet.parse(pet);
                // While the screen is shown with no mount, the data is added with loadSnapshot. Once a
                // mount exists, it is passed to applyUpdate. A hidden screen is left alone.
                if (MountGridScreen.getInstance().isShown() && MountGridScreen.mount == null) {
                    MountGridScreen.getInstance().loadSnapshot(pet);
                } else if (MountGridScreen.getInstance().isShown()) {
                    MountGridScreen.getInstance().applyUpdate(pet);
                }
                // The merge runs even when the grid screen is hidden, so the inventory stays
                // current while it is closed.
                InventoryManager.INSTANCE.mergeUpdate(pet);
                break;
            // Carries the deployed entries shown on MountScreen.
            case -17143:
                NodeGroup group = new NodeGroup();
                packet.parse(group);
                // MountScreen clears mountData on detach and release, so the first packet after
                // opening goes to setMountData and later ones go to updateMountData.
                if (MountScreen.getInstance().isShown() && MountScreen.getInstance().mountData == null) {
                    MountScreen.getInstance().setMountData(group);
                } else if (MountScreen.getInstance().isShown()) {
                    MountScreen.getInstance().updateMountData(group);
                }
                InventoryManager.INSTANCE.mergePendingDelta(group);
                break;
            // Carries the tool details and always refreshes the tool dialog, shown or not.
            case -17134:
                LayerData detail = new LayerData();
                packet.parse(detail);
                MountToolDialog.getInstance().refreshTool(detail);
                break;
            // Only the three opcodes bound by MountEventRegistry reach this listener; any other
            // one is ignored.
            default:
                break;
        }
    }
}

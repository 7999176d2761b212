/*
 * Sends the upgrade request for the arts window's current item, consuming the selected items. It
 * does nothing while the upgrade effect is still visible. It shows a toast instead when no item is
 * set or nothing is selected.
 */
package app.arts.ui;

import app.toast.ToastDispatcher;
import com.app.protocol.EntryList;
import com.app.protocol.Metadata;
import com.tx.wxii_project.R;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.bus.ScreenStack;
import mapp.access.GameLoop;

import java.util.ArrayList;

final class ArtsUpgradeHandler implements ActionListener {
    final ArtsWindow owner;

    ArtsUpgradeHandler(ArtsWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        if (!owner.itemEffect.isVisible()) {
            Metadata item = (Metadata) owner.itemGrid.getTag();
            if (item != null) {
                if (owner.selectedItems.size() > 0) {
                    // Registers a wait on the screen layer for codes 4137 and 4139; 4139 is the
                    // key ArtsWindow binds to ArtsConfirmHandler.
                    ScreenStack.getInstance().getLayer().awaitResponse((short) 4137, (short) 4139);
                    Packet packet = Packet.newRequest((short) 4137);
                    // The target item goes first, followed by each selected item in selection
                    // order, so three selected items make four records.
                    int recordCount = owner.selectedItems.size() + 1;
                    EntryList entries = new EntryList();
                    Metadata[] records = new Metadata[recordCount];
                    // Flags are cleared and weight set to 1 on the shared Metadata objects
                    // themselves, so the stored items change before any reply arrives.
                    item.clearFlags();
                    item.setWeight(1);
                    records[0] = item;
                    int idx = 1;

                    for (Metadata m : (ArrayList<Metadata>) owner.selectedItems) {
                        m.clearFlags();
                        m.setWeight(1);
                        records[idx++] = m;
                    }

                    entries.setEntries(records);
                    entries.enableEntries();
                    packet.setPayload(entries);
                    GameLoop.getInstance().sendRequest(packet);
                } else {
                    int titleId = R.string.arts_wnd_title12;
                    ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(titleId), null);
                }
            } else {
                int titleId = R.string.arts_wnd_title9;
                ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(titleId), null);
            }
        }

        event.finish();
    }
}

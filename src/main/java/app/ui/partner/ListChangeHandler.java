/*
 * Applies partner-list updates carried by a packet event to the partners window. The packet's code
 * picks the action: 0x1000 appends partners, 0x1001 removes them by id, 0x1002 rebinds and redraws
 * the selected partner, and 0x1003 does the same and then updates the team panel. The selected
 * partner comes from the level tab's tag, which is a check box whose own tag is the scene object.
 * Any other code does nothing, and every branch of the switch ends by completing the event.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.game.SoundIds;
import app.packet.PacketItemList;
import app.ui.CheckBox;
import com.app.part.SceneObject;
import com.app.protocol.EntryItem;
import java.util.ArrayList;
import mapp.tools.SoundPlayer;

final class ListChangeHandler implements ActionListener {
    final PartnersWindow owner;

    ListChangeHandler(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        // Any other event type makes this cast throw ClassCastException.
        PacketItemList pktItemList = (PacketItemList) event;
        switch (pktItemList.code) {
            case 0x1000: {
                // Add new partners
                SceneObject[] items = pktItemList.getItems();
                for (int i = 0; i < items.length; i++) {
                    owner.partners.add(items[i]);
                }
                owner.partnerPage.refresh();
                break;
            }
            case 0x1001: {
                // Remove partners
                SceneObject[] items = pktItemList.getItems();
                // The loop walks backwards so that remove(i) never shifts an index that is still
                // to be visited. The inner break stops at the first match. Example: with ids 4, 7,
                // 9 and items holding 7, index 1 is removed and index 0 is checked next.
                for (int i = owner.partners.size() - 1; i >= 0; i--) {
                    SceneObject p = (SceneObject) owner.partners.get(i);
                    for (int j = 0; j < items.length; j++) {
                        if (p.getId() == items[j].getId()) {
                            owner.partners.remove(i);
                            break;
                        }
                    }
                }
                owner.partnerPage.refresh();
                // A null tag means no partner is shown in detail, so nothing more is cleared.
                if (owner.levelTab.getTag() != null) {
                    CheckBox cb = (CheckBox) owner.levelTab.getTag();
                    SceneObject current = (SceneObject) cb.getTag();
                    for (int j = 0; j < items.length; j++) {
                        if (current.getId() == items[j].getId()) {
                            // Passing null clears the info and item views, because the partner
                            // shown there has just been removed.
                            owner.updatePartnerInfo(null);
                            owner.updatePartnerItems(null);
                            break;
                        }
                    }
                }
                break;
            }
            case 0x1002: {
                // Refresh the selected partner
                if (owner.levelTab.getTag() != null) {
                    CheckBox cb = (CheckBox) owner.levelTab.getTag();
                    SceneObject current = (SceneObject) cb.getTag();
                    PartnersWindow.bindPartner(cb, current);
                    owner.updatePartnerInfo(current);
                    owner.updatePartnerItems(current);
                }
                break;
            }
            case 0x1003: {
                // Refresh the selected partner and the item list
                if (owner.levelTab.getTag() != null) {
                    CheckBox cb = (CheckBox) owner.levelTab.getTag();
                    SceneObject current = (SceneObject) cb.getTag();
                    PartnersWindow.bindPartner(cb, current);
                    owner.updatePartnerInfo(current);
                    owner.updatePartnerItems(current);
                    // Only select modes 0 and 1 play a sound. Any other mode stays silent.
                    switch (owner.selectMode) {
                        case 0:
                            SoundPlayer.play(SoundIds.ids[23]);
                            break;
                        case 1:
                            SoundPlayer.play(SoundIds.ids[26]);
                            break;
                    }
                }
                // The owner's own tag is an entry item and may be null. The team panel step runs
                // only when both the item and a selected partner exist.
                EntryItem item = (EntryItem) owner.getTag();
                if (item != null && owner.levelTab.getTag() != null) {
                    int itemCount = item.getCount();
                    CheckBox cb = (CheckBox) owner.levelTab.getTag();
                    SceneObject current = (SceneObject) cb.getTag();
                    ArrayList available;
                    // A count below 3 looks up items by the partner's kind, and a count of 3 or
                    // more looks them up by its mode. Example: count 2 uses getKind and count 3
                    // uses getMode.
                    if (itemCount < 3) {
                        available = InventoryManager.INSTANCE.getItemsUpToLevel(current.getKind());
                    } else {
                        available = InventoryManager.INSTANCE.getItemsUpToTier(current.getMode());
                    }
                    // An open item picker gets the new list and may close (guide). Otherwise it
                    // opens for this partner and item.
                    if (TeamPanel.getInstance().isShown()) {
                        TeamPanel.getInstance().addEntries(available);
                        TeamPanel.getInstance().tryClose();
                    } else {
                        TeamPanel.getInstance().bind(current, item);
                    }
                }
                break;
            }
            default:
                break;
        }
        event.complete();
    }
}

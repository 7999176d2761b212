/*
 * Handles the reply to a forge request. It parses the packet into Attributes, looks up the
 * refreshed item among a partner's effects or in the inventory, and stores it in the selected
 * SlotItem. It then redraws that cell, calls relayout and plays the upgrade effect.
 */
package app.forge.ui;

import app.game.InventoryManager;
import app.game.PartnerRegistry;
import com.app.part.SceneObject;
import com.app.protocol.Attributes;
import com.app.protocol.Metadata;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import app.io.Packet;
import app.ui.Background;
import app.ui.CheckBox;

final class ForgeResultHandler implements ActionListener {
    final ForgeScreen screen;
    ForgeResultHandler(ForgeScreen screen){
        this.screen = screen;
    }
    @Override
    public final void onAction(Object source, Event event) {
        PacketEvent packetEvent = (PacketEvent)event;
        Packet box = packetEvent.packet;

        Attributes result = new Attributes();
        box.parse(result);
        // A stamp of zero or less carries no item, so only the event is consumed.
        if (result.getStamp() > 0L) {
            SceneObject part = null;
            CheckBox partItem = null;
            Metadata meta = null;
            // A positive code is used as a partner id. The partner's row is redrawn first, then
            // the new item is looked up among that partner's effects by stamp.
            if (result.getCode() > 0) {
                part = PartnerRegistry.instance.findPartner(result.getCode());
                partItem = screen.partnerList.findItem(part);
                screen.refreshPartnerImage(partItem, part);
                meta = PartnerRegistry.instance.findEffect(part.getId(), result.getStamp());
                // The grid's tag is the selected partner cell. refreshPartnerImage has just reset
                // that row to new SlotItems with animation mode + 1, so the selected cell gets its
                // item and the highlight animation mode + 7 again here.
                Background slotGrid = (Background)screen.grid.getTag();
                ((SlotItem)slotGrid.getTag()).item = meta;
                ((SpriteSkin)slotGrid.getSkin()).setAnimation(meta.getMode() + 7);
            } else {
                // With code 0 or below the selection is a material CheckBox. Its SlotItem receives
                // the inventory item, then the matching page cell is redrawn.
                meta = InventoryManager.INSTANCE.findItemById(result.getStamp());
                SlotItem slotItem = (SlotItem)((CheckBox)screen.grid.getTag()).getTag();
                slotItem.item = meta;
                partItem = screen.pageGrids.findItem(slotItem);
                screen.refreshMaterialImage(partItem, slotItem);
            }
            // relayout runs after the SlotItem is updated, so the detail panel shows the new level
            // and costs.
            screen.relayout();
            screen.playUpgradeEffect();
        }
        event.consume();
    }
}

/*
 * Handles the three packet codes that DinnerManager registers. Each packet is parsed into a fresh
 * model object, which is stored on the manager and pushed to the UI. -17663 sets startInfo and
 * opens panel 14, -17661 sets endInfo and shows DinnerPanel with it, and -17649 merges a partial
 * update into startInfo. The event is consumed for every code, unknown ones included.
 */
package app.dinner.ui;

import app.game.PanelCache;
import com.app.item.Equipment;
import com.app.item.Inventory;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class DinnerMessageHandler implements ActionListener {
   final DinnerManager owner;

   DinnerMessageHandler(DinnerManager manager) {
      this.owner = manager;
   }

   @Override
   public final void onAction(Object sender, Event evt) {
      // The event must be a PacketEvent; any other event type fails this cast.
      Packet packet = ((PacketEvent)evt).packet;
      switch(packet.getOpcode()) {
      case -17661:
         this.owner.endInfo = new Equipment();
         packet.parse(this.owner.endInfo);
         // Panel 14 is refreshed only if it is already in the cache.
         if (PanelCache.instance.getPanel((byte)14) != null) {
            PanelCache.instance.updatePanel((byte)14);
         }

         // The panel is shown first and then given the parsed data, which rebuilds its guests,
         // timers, chat lists and sub-page.
         DinnerPanel.getInstance().show();
         DinnerPanel.getInstance().addBrush(this.owner.endInfo);
         break;
      case -17663:
         this.owner.startInfo = new Inventory();
         packet.parse(this.owner.startInfo);
         PanelCache.instance.updatePanel((byte)6);
         PanelCache.instance.openPanel((byte)14, true);
         break;
      case -17649:
         Inventory update = new Inventory();
         packet.parse(update);
         // Cleared before the merge, so selectedItem stays null when startInfo is null or the
         // update carries no entries.
         this.owner.selectedItem = null;
         if (this.owner.startInfo != null) {
            // Only fields present in the update overwrite startInfo; absent ones keep their
            // earlier values.
            if (update.hasCharge()) {
               this.owner.startInfo.setCharge(update.getCharge());
            }

            if (update.hasWeight()) {
               this.owner.startInfo.setWeight(update.getWeight());
            }

            if (update.hasEntries()) {
               // Only the first entry is taken when the update carries several.
               this.owner.selectedItem = update.getEntries()[0];
            }

            // When present, panel 14 must be a DinnerTablesPanel. If it is absent, the merged data is
            // still kept on the manager.
            DinnerTablesPanel panel = (DinnerTablesPanel)PanelCache.instance.getPanel((byte)14);
            if (panel != null) {
               panel.refreshStats();
               if (this.owner.selectedItem != null) {
                  panel.refreshItem(this.owner.selectedItem);
               }
            }
         }
         break;
      default:
         break;
      }

      evt.consume();
   }
}

/*
 * Selection callback for the partner list opened by ItemUseListener: with at least one partner
 * selected, it passes the stored pendingKind and the first partner to TrainWnd.showItem and then
 * TrainWnd.bindAction; with none it does nothing.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.partner.PartnerListPanel;
import com.app.part.SceneObject;

final class ItemUseResponseListener implements ActionListener {
   final ItemUseListener owner;

   ItemUseResponseListener(ItemUseListener listener) {
      this.owner = listener;
   }

   @Override
   public final void onAction(Object object, Event event) {
      PartnerListPanel.getInstance();
      // Only element 0 is used, matching the maximum selection of 1 that ItemUseListener sets.
      if(PartnerListPanel.getSelectedPartners().size() > 0) {
         TrainWnd window = this.owner.owner;
         byte kind = this.owner.owner.pendingKind;
         PartnerListPanel.getInstance();
         window.showItem(kind, (SceneObject)PartnerListPanel.getSelectedPartners().get(0));
         byte selectedKind = this.owner.owner.pendingKind;
         PartnerListPanel.getInstance();
         TrainWnd.bindAction(selectedKind, (SceneObject)PartnerListPanel.getSelectedPartners().get(0));
      }

   }
}

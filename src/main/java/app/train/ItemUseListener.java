/*
 * Opens the partner list for a single pick after an item widget is tapped. The widget's Byte tag
 * is stored in TrainWnd.pendingKind so that ItemUseResponseListener can read it once the player
 * chooses a partner.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.game.PartnerRegistry;
import app.ui.partner.PartnerListPanel;
import app.ui.view.Widget;

final class ItemUseListener implements ActionListener {
   final TrainWnd owner;

   ItemUseListener(TrainWnd window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      Widget widget = (Widget)object;
      this.owner.pendingKind = ((Byte)widget.getTag()).byteValue();
      PartnerListPanel.getInstance().setMaxSelect(1);
      PartnerListPanel.getInstance().show();
      PartnerListPanel.getInstance().setFilterFlag(this.owner.pendingKind);
      PartnerListPanel.getInstance().showPartners(PartnerRegistry.instance.getAllPartners(), (byte)1);
      PartnerListPanel.getInstance().dispatchEvent(new ItemUseResponseListener(this));
      PartnerListPanel.getInstance().show();
   }
}

/*
 * Handles a friend picked in FriendWindow: the cell's tag becomes the window's partner and
 * requestAcquire is called on the friend window; for a non-null tag the partner display is redrawn
 * and the begin button enabled as start.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.CheckBox;
import app.ui.action.FriendWindow;
import com.data.records.ExtendedSparseRecord;

final class PartnerSelectListener implements ActionListener {
   final PairTrainWindow owner;

   PartnerSelectListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      ExtendedSparseRecord partner = (ExtendedSparseRecord)((CheckBox)object).getTag();
      this.owner.partner = partner;
      FriendWindow.getInstance().requestAcquire();
      if(this.owner.partner != null) {
         this.owner.relayout();
         this.owner.beginButton.setPressAction(this.owner.startListener);
         this.owner.beginButton.setEnabled(true);
      }

      // The event is consumed even when the tag held no partner.
      event.consume();
   }
}

/*
 * Opens the friend window as a partner picker: auto refresh is turned off and the window's
 * PartnerSelectListener installed as item handler before showing it.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.action.FriendWindow;

final class RefreshListener implements ActionListener {
   final PairTrainWindow owner;

   RefreshListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      FriendWindow.getInstance().setAutoRefresh(false);
      FriendWindow.getInstance().setItemHandler(this.owner.refreshListener);
      FriendWindow.getInstance().show();
   }
}

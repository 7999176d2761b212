/*
 * Close-button handler for the pair-training window: while trainState is 1 it asks for
 * confirmation first, otherwise it runs the leave action at once.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.dialog.Dialogs;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class CancelListener implements ActionListener {
   final PairTrainWindow owner;

   CancelListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      if(PairTrainWindow.trainState == 1) {
         // The window's cancelListener, a LeaveListener, runs on yes; no action is given for no.
         Dialogs.showConfirm(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_two_closewnd), this.owner.cancelListener, (ActionListener)null);
      }
      else {
         this.owner.cancelListener.onAction((Object)null, (Event)null);
      }

   }
}

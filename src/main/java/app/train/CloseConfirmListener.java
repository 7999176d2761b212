/*
 * Begin-button action while training runs: asks the player to confirm, and on yes
 * CloseConfirmYesListener sends the stop request.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.dialog.Dialogs;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class CloseConfirmListener implements ActionListener {
   final PairTrainWindow owner;

   CloseConfirmListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      Dialogs.showConfirm(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_two_closewnd), new CloseConfirmYesListener(this), (ActionListener)null);
   }
}

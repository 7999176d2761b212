/*
 * Begin-button action outside training: with no partner it shows the train_two_err toast,
 * otherwise it sends request -17391 carrying a Document whose header is the chosen partner. The
 * chat panel is emptied in both cases.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.toast.ToastDispatcher;
import com.app.model.Document;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class StartListener implements ActionListener {
   final PairTrainWindow owner;

   StartListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      if(this.owner.partner == null) {
         ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_two_err), null);
      }
      else {
         Document trainInfo = new Document();
         trainInfo.setHeader(this.owner.partner);
         trainInfo.markHeaderSet();
         Packet packet = Packet.newRequest((short)-17391);
         packet.setPayload(trainInfo);
         GameLoop.getInstance().send(packet);
      }

      if(this.owner.scrollList != null) {
         this.owner.scrollList.removeAllChildren();
      }
   }
}

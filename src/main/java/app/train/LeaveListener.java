/*
 * Leaves the pair-training window: during active training (state 1) it first sends request -17386,
 * then marks the session finished and calls requestAcquire on the window.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class LeaveListener implements ActionListener {
   final PairTrainWindow owner;

   LeaveListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      if(PairTrainWindow.trainState == 1) {
         Packet packet = Packet.newRequest((short)-17386);
         GameLoop.getInstance().send(packet);
      }

      PairTrainWindow.finished = true;
      this.owner.requestAcquire();
   }
}

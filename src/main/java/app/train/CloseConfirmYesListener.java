/*
 * Confirmation action that sends request -17386 with no payload set, the same request
 * LeaveListener sends when leaving during active training.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class CloseConfirmYesListener implements ActionListener {
   final CloseConfirmListener owner;

   CloseConfirmYesListener(CloseConfirmListener listener) {
      this.owner = listener;
   }

   @Override
   public final void onAction(Object object, Event event) {
      Packet packet = Packet.newRequest((short)-17386);
      GameLoop.getInstance().send(packet);
   }
}

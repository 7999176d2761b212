/*
 * Tool button action, installed only while training runs and the Document is not archived; sends
 * request -17387 with no payload set.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class ToolCancelListener implements ActionListener {
   final PairTrainWindow owner;

   ToolCancelListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      Packet packet = Packet.newRequest((short)-17387);
      GameLoop.getInstance().send(packet);
   }
}

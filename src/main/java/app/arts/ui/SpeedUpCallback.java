/*
 * Runs when the speed-up text that ResponseHandler arms is pressed; it sends request 4149 for the
 * item stored on CdWindow.
 */
package app.arts.ui;

import com.app.protocol.Metadata;
import app.bus.ScreenStack;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class SpeedUpCallback implements ActionListener {

   final CdWindow owner;
   SpeedUpCallback(CdWindow window) {
      owner = window;
   }

   @Override
   public final void onAction(Object obj, Event ev) {

      Metadata meta = (Metadata)CdWindow.instance.getTag();
      // 4135 is registered as the reply, the same opcode ResponseHandler is bound to, so the
      // answer goes through the same list handling.
      ScreenStack.getInstance().getLayer().addRegion((short)
         4149,
         (short)4135);
      meta.clearFlags();
      meta.addFlags(2);
      Packet pkt = Packet.newRequest((short)4149);
      pkt.setPayload(meta);
      GameLoop.getInstance().send(pkt);
      ev.consume();
   }

}

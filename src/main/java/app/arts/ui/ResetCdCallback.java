/*
 * ResponseHandler attaches this as the countdown's change listener only while the remaining time
 * is positive. It hides the countdown widgets and sends request 4150 for the item stored on
 * CdWindow.
 */
package app.arts.ui;

import com.app.protocol.Metadata;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class ResetCdCallback implements ActionListener {

   final CdWindow owner;
   ResetCdCallback(CdWindow window) {
      owner = window;
   }

   @Override
   public final void onAction(Object obj, Event ev) {
      // Hide the CD widgets.
      owner.cdLabel.setVisible(false);
      owner.cdList.setVisible(false);
      // Send request 4150 for the current item.
      Metadata meta = (Metadata)CdWindow.instance.getTag();
      meta.clearFlags();
      meta.addFlags(2);
      // Unlike the other requests here, no reply opcode is registered before this send.
      Packet pkt = Packet.newRequest((short)4150);
      pkt.setPayload(meta);
      GameLoop.getInstance().send(pkt);
   }

}

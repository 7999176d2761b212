/*
 * Takes packet events for the deploy window; for opcode 4142 it parses the payload into an
 * ExtendedRecord and passes it to the window for display.
 */
package app.partner;

import com.data.records.ExtendedRecord;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class DeployInfoHandler implements ActionListener {
   final DeployWnd window;

   DeployInfoHandler(DeployWnd window) {
      this.window = window;
   }

   @Override
   public final void onAction(Object source, Event event) {
      // The cast assumes every event routed here is a PacketEvent; DeployWnd binds this listener
      // to 4142.
      Packet packet = ((PacketEvent)event).packet;
      switch(packet.getOpcode()) {
      case 4142:
         ExtendedRecord record = new ExtendedRecord();
         packet.parse(record);
         this.window.showDeployInfo(record);
      // falls through: every event is consumed
      default:
         event.consume();
      }
   }
}

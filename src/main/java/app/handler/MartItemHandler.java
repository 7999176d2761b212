/*
 * Parses a packet event into an ItemBlock, opens the MartItemDialog, gives it the item, then
 * completes the event.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.ui.action.MartItemDialog;
import com.app.tree.ItemBlock;

final class MartItemHandler implements ActionListener {
   final HandlerRegistry registry;

   MartItemHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      ItemBlock message = new ItemBlock();
      packet.parse(message);
      // open is called before setItem, and each call fetches the dialog through its own
      // getInstance call.
      MartItemDialog.getInstance().open();
      MartItemDialog.getInstance().setItem(message);
      event.complete();
   }
}

/*
 * Parses a packet event into an EntryList and hands it to ArtsItemStore.applyUpdates, beside the
 * loadItems and updateItem paths used by the other arts handlers.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.arts.ui.ArtsItemStore;
import com.app.protocol.EntryList;

final class ArtsItemChangeHandler implements ActionListener {
   final HandlerRegistry registry;

   ArtsItemChangeHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // The cast fails with ClassCastException if the dispatcher delivers anything but a
      // PacketEvent.
      Packet packet = ((PacketEvent)event).packet;
      EntryList message = new EntryList();
      packet.parse(message);
      ArtsItemStore.instance.applyUpdates(message);
      event.complete();
   }
}

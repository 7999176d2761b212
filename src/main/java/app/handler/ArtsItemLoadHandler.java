/*
 * Parses a packet event into a new EntryList and passes it to ArtsItemStore.loadItems;
 * ArtsItemChangeHandler parses the same type but calls applyUpdates.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.arts.ui.ArtsItemStore;
import com.app.protocol.EntryList;

final class ArtsItemLoadHandler implements ActionListener {
   final HandlerRegistry registry;

   ArtsItemLoadHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      EntryList message = new EntryList();
      packet.parse(message);
      ArtsItemStore.instance.loadItems(message);
      // Runs only after loadItems returns normally.
      event.complete();
   }
}

/*
 * Parses a packet event into a Metadata object, unlike the EntryList used by the load and change
 * handlers, and passes it to ArtsItemStore.updateItem.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.arts.ui.ArtsItemStore;
import com.app.protocol.Metadata;

final class ArtsItemUpdateHandler implements ActionListener {
   final HandlerRegistry registry;

   ArtsItemUpdateHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      Metadata message = new Metadata();
      packet.parse(message);
      ArtsItemStore.instance.updateItem(message);
      // Skipped if parse or updateItem throws.
      event.complete();
   }
}

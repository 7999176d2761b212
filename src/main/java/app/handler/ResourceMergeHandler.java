/*
 * Parses a packet event into an OptionalShortPair, as ResourceChangeHandler does, and passes it to
 * InventoryManager.mergeDelta before completing the event.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.InventoryManager;
import com.data.records.OptionalShortPair;

final class ResourceMergeHandler implements ActionListener {
   final HandlerRegistry registry;

   ResourceMergeHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // The cast requires a PacketEvent; a null event throws NullPointerException on the field
      // read.
      Packet packet = ((PacketEvent)event).packet;
      OptionalShortPair message = new OptionalShortPair();
      packet.parse(message);
      InventoryManager.instance.mergeDelta(message);
      event.complete();
   }
}

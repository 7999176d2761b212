/*
 * Parses a packet event into an OptionalShortPair and applies it with
 * InventoryManager.applyResourceChanges; ResourceMergeHandler parses the same type for mergeDelta.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.InventoryManager;
import com.data.records.OptionalShortPair;

final class ResourceChangeHandler implements ActionListener {
   final HandlerRegistry registry;

   ResourceChangeHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      OptionalShortPair message = new OptionalShortPair();
      packet.parse(message);
      InventoryManager.instance.applyResourceChanges(message);
      // Runs only after applyResourceChanges returns without throwing.
      event.complete();
   }
}

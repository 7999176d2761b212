/*
 * Parses a packet event into a ResourceList, merges it with StatusManager.mergeStatusUpdate, then
 * completes the event.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.StatusManager;
import com.app.resource.ResourceList;

final class StatusUpdateHandler implements ActionListener {
   final HandlerRegistry registry;

   StatusUpdateHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // A non-PacketEvent fails this cast with ClassCastException before any parsing.
      Packet packet = ((PacketEvent)event).packet;
      ResourceList message = new ResourceList();
      packet.parse(message);
      StatusManager.instance.mergeStatusUpdate(message);
      // An exception from mergeStatusUpdate skips completion.
      event.complete();
   }
}

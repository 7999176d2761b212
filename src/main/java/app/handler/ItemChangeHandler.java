/*
 * Parses a packet event into a TaggedList and applies it with ItemList.applyItemChanges, then
 * completes the event.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.ItemList;
import com.app.records.TaggedList;

final class ItemChangeHandler implements ActionListener {
   final HandlerRegistry registry;

   ItemChangeHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // Each call builds a new TaggedList, so no parsed state carries over from one packet to the
      // next.
      Packet packet = ((PacketEvent)event).packet;
      TaggedList message = new TaggedList();
      packet.parse(message);
      ItemList.instance.applyItemChanges(message);
      event.complete();
   }
}

/*
 * Parses a packet event into a RecordList and adds it through ItemList.addItems; changes arrive
 * separately as a TaggedList through ItemChangeHandler.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.ItemList;
import com.app.records.RecordList;

final class ItemAddHandler implements ActionListener {
   final HandlerRegistry registry;

   ItemAddHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      RecordList message = new RecordList();
      packet.parse(message);
      ItemList.instance.addItems(message);
      // Reached only after addItems returns normally.
      event.complete();
   }
}

/*
 * Parses a packet event into a Catalog, as PartnerChangeHandler does, and passes it to
 * PartnerController.mergeConfig before completing the event.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.PartnerController;
import com.app.cache.Catalog;

final class PartnerConfigMergeHandler implements ActionListener {
   final HandlerRegistry registry;

   PartnerConfigMergeHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // Requires a PacketEvent; other Event types fail the cast.
      Packet packet = ((PacketEvent)event).packet;
      Catalog message = new Catalog();
      packet.parse(message);
      PartnerController.instance.mergeConfig(message);
      event.complete();
   }
}

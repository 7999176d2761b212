/*
 * Parses a packet event into a Catalog and applies it with PartnerController.applyChanges;
 * PartnerConfigMergeHandler parses the same type for mergeConfig.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.PartnerController;
import com.app.cache.Catalog;

final class PartnerChangeHandler implements ActionListener {
   final HandlerRegistry registry;

   PartnerChangeHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      Catalog message = new Catalog();
      packet.parse(message);
      PartnerController.instance.applyChanges(message);
      // Not reached if applyChanges throws.
      event.complete();
   }
}

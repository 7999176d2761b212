/*
 * Registered in HandlerRegistry under code 4153, one below LevelChangeHandler's 4154, and forwards
 * to the shared InventoryManager instance.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.InventoryManager;
import com.app.records2.OptionalFieldsRecord;

/**
 * Parses an OptionalFieldsRecord and passes it to InventoryManager.setSettings; the change
 * handler parses the same type.
 */
final class LevelTableHandler implements ActionListener {
   final HandlerRegistry registry;

   LevelTableHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // Needs a PacketEvent; anything else throws ClassCastException, and then neither setSettings
      // nor complete runs.
      Packet packet = ((PacketEvent)event).packet;
      OptionalFieldsRecord message = new OptionalFieldsRecord();
      packet.parse(message);
      InventoryManager.instance.setSettings(message);
      event.complete();
   }
}

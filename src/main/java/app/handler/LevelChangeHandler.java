/*
 * Registered in HandlerRegistry under code 4154, one above LevelTableHandler, and feeds the same
 * InventoryManager instance as the resource handlers.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.InventoryManager;
import com.app.records2.OptionalFieldsRecord;

/**
 * Same OptionalFieldsRecord parse as the table handler; the result goes to applyStatChanges
 * instead of setSettings.
 */
final class LevelChangeHandler implements ActionListener {
   final HandlerRegistry registry;

   LevelChangeHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      OptionalFieldsRecord message = new OptionalFieldsRecord();
      packet.parse(message);
      InventoryManager.instance.applyStatChanges(message);
      // Completion follows applyStatChanges; an exception from it or from parse leaves the event
      // incomplete.
      event.complete();
   }
}

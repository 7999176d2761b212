/*
 * Parses a packet event into a Frame and passes it to GameStateSync.applyUpdate; TeamChangeHandler
 * parses the same Frame type for applyTeamChange.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.GameStateSync;
import com.net.packet.Frame;

final class StateUpdateHandler implements ActionListener {
   final HandlerRegistry registry;

   StateUpdateHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      Frame message = new Frame();
      packet.parse(message);
      GameStateSync.instance.applyUpdate(message);
      // Reached only after applyUpdate returns normally.
      event.complete();
   }
}

/*
 * Parses a packet event into a Frame, the type StateUpdateHandler also uses, and applies it with
 * GameStateSync.applyTeamChange.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.GameStateSync;
import com.net.packet.Frame;

final class TeamChangeHandler implements ActionListener {
   final HandlerRegistry registry;

   TeamChangeHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      Frame message = new Frame();
      packet.parse(message);
      GameStateSync.instance.applyTeamChange(message);
      // Skipped if parse or applyTeamChange throws.
      event.complete();
   }
}

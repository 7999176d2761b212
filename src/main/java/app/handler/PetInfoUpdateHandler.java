/*
 * Parses a packet event into a Block, passes it to GameStateSync.updatePetInfo, then completes the
 * event.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.GameStateSync;
import com.net.packet.Block;

final class PetInfoUpdateHandler implements ActionListener {
   final HandlerRegistry registry;

   PetInfoUpdateHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      Block message = new Block();
      packet.parse(message);
      GameStateSync.instance.updatePetInfo(message);
      // Completion waits for updatePetInfo to return; an exception skips it.
      event.complete();
   }
}

/*
 * Parses a packet event into an Envelope, a type no other handler here uses, and passes it to
 * GameStateSync.applyInitial.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.GameStateSync;
import com.net.packet.Envelope;

final class InitialStateHandler implements ActionListener {
   final HandlerRegistry registry;

   InitialStateHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // The cast requires a PacketEvent; any other Event subtype fails with ClassCastException.
      Packet packet = ((PacketEvent)event).packet;
      Envelope message = new Envelope();
      packet.parse(message);
      GameStateSync.instance.applyInitial(message);
      event.complete();
   }
}

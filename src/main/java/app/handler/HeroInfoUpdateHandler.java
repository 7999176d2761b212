/*
 * Parses a packet event into a Header, the same type the set handler uses, and passes it to
 * GameStateSync.updateHeroInfo instead of setHeroInfo.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.GameStateSync;
import com.net.packet.Header;

final class HeroInfoUpdateHandler implements ActionListener {
   final HandlerRegistry registry;

   HeroInfoUpdateHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      Header message = new Header();
      packet.parse(message);
      GameStateSync.instance.updateHeroInfo(message);
      // Skipped if parse or updateHeroInfo throws.
      event.complete();
   }
}

/*
 * Parses a packet event into a Header and passes it to GameStateSync.setHeroInfo;
 * HeroInfoUpdateHandler parses the same type for updateHeroInfo.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.GameStateSync;
import com.net.packet.Header;

final class HeroInfoSetHandler implements ActionListener {
   final HandlerRegistry registry;

   HeroInfoSetHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      Header message = new Header();
      packet.parse(message);
      GameStateSync.instance.setHeroInfo(message);
      // Runs only once setHeroInfo has returned without throwing.
      event.complete();
   }
}

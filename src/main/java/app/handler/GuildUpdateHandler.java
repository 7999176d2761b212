/*
 * Parses a packet event into a RecordInfo, the type GuildLoadHandler also uses, and applies it
 * through GuildManager.updateGuild before completing the event.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.GuildManager;
import com.a.model.RecordInfo;

final class GuildUpdateHandler implements ActionListener {
   final HandlerRegistry registry;

   GuildUpdateHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      RecordInfo message = new RecordInfo();
      packet.parse(message);
      GuildManager.INSTANCE.updateGuild(message);
      // Not reached if updateGuild throws.
      event.complete();
   }
}

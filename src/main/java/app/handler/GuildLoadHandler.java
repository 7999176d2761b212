/*
 * Parses a packet event into a RecordInfo and hands it to GuildManager.loadGuild;
 * GuildUpdateHandler parses the same type but calls updateGuild.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.GuildManager;
import com.a.model.RecordInfo;

final class GuildLoadHandler implements ActionListener {
   final HandlerRegistry registry;

   GuildLoadHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      RecordInfo message = new RecordInfo();
      packet.parse(message);
      GuildManager.INSTANCE.loadGuild(message);
      // Completion follows loadGuild, so an exception there leaves the event incomplete.
      event.complete();
   }
}

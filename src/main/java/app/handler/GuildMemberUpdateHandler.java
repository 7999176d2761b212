/*
 * Parses a packet event into a PacketList, gives it to GuildManager.updateMembers, then completes
 * the event.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.GuildManager;
import com.a.model.PacketList;

final class GuildMemberUpdateHandler implements ActionListener {
   final HandlerRegistry registry;

   GuildMemberUpdateHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // A non-PacketEvent argument fails this cast; a null event throws NullPointerException on
      // the field read.
      Packet packet = ((PacketEvent)event).packet;
      PacketList message = new PacketList();
      packet.parse(message);
      GuildManager.INSTANCE.updateMembers(message);
      event.complete();
   }
}

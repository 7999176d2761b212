/*
 * Parses a packet event into a MetaBlock, passes it to TeamData.setCallback with true as the
 * second argument, then completes the event.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.TeamData;
import com.app.meta2.MetaBlock;

final class TeamCallbackHandler implements ActionListener {
   final HandlerRegistry registry;

   TeamCallbackHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      MetaBlock message = new MetaBlock();
      packet.parse(message);
      // The flag is always the literal true; this handler has no path that passes false.
      TeamData.instance.setCallback(message, true);
      if(event != null) {
         event.complete();
      }

   }
}

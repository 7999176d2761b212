/*
 * Parses a packet event into a GroupBlock, as TabApplyHandler does, and hands it to
 * TabData.applyDelta instead of apply.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.TabData;
import com.app.tree.GroupBlock;

final class TabDeltaHandler implements ActionListener {
   final HandlerRegistry registry;

   TabDeltaHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // The cast needs a PacketEvent; other types throw.
      Packet packet = ((PacketEvent)event).packet;
      GroupBlock message = new GroupBlock();
      packet.parse(message);
      TabData.instance.applyDelta(message);
      event.complete();
   }
}

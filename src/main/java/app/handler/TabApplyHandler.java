/*
 * Parses a packet event into a GroupBlock and passes it to TabData.apply; TabDeltaHandler parses
 * the same type for applyDelta.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.TabData;
import com.app.tree.GroupBlock;

final class TabApplyHandler implements ActionListener {
   final HandlerRegistry registry;

   TabApplyHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      GroupBlock message = new GroupBlock();
      packet.parse(message);
      TabData.instance.apply(message);
      // Runs only once apply returns without throwing.
      event.complete();
   }
}

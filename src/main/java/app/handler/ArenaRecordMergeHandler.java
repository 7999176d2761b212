package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.ArenaRecordManager;
import com.app.message.Message;

/**
 * Same Message parse as the set handler, but the result goes to mergeRecord instead of setRecord.
 */
final class ArenaRecordMergeHandler implements ActionListener {
   final HandlerRegistry registry;

   ArenaRecordMergeHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      Message message = new Message();
      packet.parse(message);
      ArenaRecordManager.instance.mergeRecord(message);
      event.complete();
   }
}

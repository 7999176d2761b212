package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.ArenaRecordManager;
import com.app.message.Message;

/**
 * Parses a Message and sets the arena record via setRecord; the merge handler parses the same
 * type.
 */
final class ArenaRecordSetHandler implements ActionListener {
   final HandlerRegistry registry;

   ArenaRecordSetHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      Message message = new Message();
      packet.parse(message);
      ArenaRecordManager.instance.setRecord(message);
      event.complete();
   }
}

/*
 * Registered under code 4163 in HandlerRegistry; the page is fetched through
 * ServerSelectPage.getInstance on every packet rather than held in a field.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.ui.createactor.ServerSelectPage;
import com.data.records.OptionalHeaderRecord;

/**
 * Parses an OptionalHeaderRecord and passes it to ServerSelectPage.setNotice, completing the
 * event after that call returns.
 */
final class ServerSelectHandler implements ActionListener {
   final HandlerRegistry registry;

   ServerSelectHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // The event must be a PacketEvent; otherwise the cast throws and setNotice is never called.
      Packet packet = ((PacketEvent)event).packet;
      OptionalHeaderRecord message = new OptionalHeaderRecord();
      packet.parse(message);
      ServerSelectPage.getInstance().setNotice(message);
      event.complete();
   }
}

/*
 * Parses a packet event into a NumericRecord, the type ProfileSetHandler also uses, and passes it
 * to ProfileUpdater.applyProfileUpdate instead of setProfile.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.ProfileUpdater;
import com.app.records2.NumericRecord;

final class ProfileUpdateHandler implements ActionListener {
   final HandlerRegistry registry;

   ProfileUpdateHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // A non-PacketEvent fails this cast before anything is parsed.
      Packet packet = ((PacketEvent)event).packet;
      NumericRecord message = new NumericRecord();
      packet.parse(message);
      ProfileUpdater.instance.applyProfileUpdate(message);
      event.complete();
   }
}

/*
 * Parses a packet event into a NumericRecord and sets it with ProfileUpdater.setProfile;
 * ProfileUpdateHandler parses the same type for applyProfileUpdate.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.game.ProfileUpdater;
import com.app.records2.NumericRecord;

final class ProfileSetHandler implements ActionListener {
   final HandlerRegistry registry;

   ProfileSetHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      NumericRecord message = new NumericRecord();
      packet.parse(message);
      ProfileUpdater.instance.setProfile(message);
      // Reached only when parse and setProfile return normally.
      event.complete();
   }
}

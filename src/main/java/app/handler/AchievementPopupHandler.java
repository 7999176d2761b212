/*
 * Parses a packet event into a new Category, queues it on AchievementPopupQueue's shared instance,
 * then completes the event.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.ui.achieve.AchievementPopupQueue;
import com.app.cache.Category;

final class AchievementPopupHandler implements ActionListener {
   final HandlerRegistry registry;

   AchievementPopupHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      Category message = new Category();
      packet.parse(message);
      AchievementPopupQueue.instance.enqueue(message);
      // Reached only if parse and enqueue both return normally; an exception leaves the event
      // incomplete.
      event.complete();
   }
}

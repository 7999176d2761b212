/*
 * Parses a packet event into a TitledNote and shows its title through NoticeDispatcher only while
 * PauseFlags reports active; the event completes either way.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.toast.NoticeDispatcher;
import com.app.entry.TitledNote;
import mapp.access.PauseFlags;

final class NoticeHandler implements ActionListener {
   final HandlerRegistry registry;

   NoticeHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      TitledNote message = new TitledNote();
      packet.parse(message);
      // When inactive, the parsed note is simply dropped; ToastNoticeHandler makes the same check
      // but shows through ToastDispatcher.
      if(PauseFlags.getInstance().isActive()) {
         NoticeDispatcher.show(message.getTitle());
      }

      event.complete();
   }
}

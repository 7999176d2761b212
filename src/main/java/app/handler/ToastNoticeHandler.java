/*
 * Parses a packet event into a TitledNote and, while PauseFlags reports active, shows its title as
 * a toast with null as the second argument; the event completes regardless.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.toast.ToastDispatcher;
import mapp.access.PauseFlags;
import com.app.entry.TitledNote;

final class ToastNoticeHandler implements ActionListener {
   final HandlerRegistry registry;

   ToastNoticeHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      TitledNote message = new TitledNote();
      packet.parse(message);
      // An inactive flag drops the note silently; NoticeHandler makes the same check for a
      // different dispatcher.
      if(PauseFlags.getInstance().isActive()) {
         ToastDispatcher.show(message.getTitle(), null);
      }

      event.complete();
   }
}

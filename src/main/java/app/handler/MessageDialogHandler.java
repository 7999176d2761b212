/*
 * Registered by HandlerRegistry under code 28683; unlike ToastNoticeHandler and NoticeHandler, it
 * shows its message without checking PauseFlags.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.hud.MessageDialog;
import com.app.entry.TitledCount;

/**
 * Parses a TitledCount, shows it with MessageDialog's showMessage, then completes
 * the event.
 */
final class MessageDialogHandler implements ActionListener {
   final HandlerRegistry registry;

   MessageDialogHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // A null event throws NullPointerException here, before any dialog call.
      Packet packet = ((PacketEvent)event).packet;
      TitledCount message = new TitledCount();
      packet.parse(message);
      MessageDialog.getInstance().showMessage(message);
      event.complete();
   }
}

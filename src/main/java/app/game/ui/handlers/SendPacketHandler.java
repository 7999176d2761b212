/*
 * Sends the pair 4152 and 4110 to the current ScreenStack layer. It then sends a bare request of
 * type 4152 with no payload through GameLoop and releases the event.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;
import app.bus.ScreenStack;
import app.io.Packet;
import mapp.access.GameLoop;

final class SendPacketHandler implements ActionListener {
	final PartnerWindow outer;
	 SendPacketHandler(PartnerWindow window) {
		this.outer = window;
	}

   @Override
   public final void onAction(Object source, Event event) {
      ScreenStack.getInstance().getLayer().send((short)4152, (short)4110);
      Packet packet = Packet.newRequest((short)4152);
      GameLoop.getInstance().sendRequest(packet);
      event.release();
   }
}

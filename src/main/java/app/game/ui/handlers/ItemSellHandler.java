/*
 * Sends a request of type 4113 whose payload is the Metadata passed as the source, after finishing
 * its header and setting its count to 1. The event is never read, so callers pass null.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;
import com.app.protocol.Metadata;

final class ItemSellHandler implements ActionListener {
final PartnerWindow outer;
 ItemSellHandler(PartnerWindow window) {
	this.outer = window;
}

@Override
public final void onAction(Object source, Event event) {
	Metadata meta = (Metadata)source;
	Packet packet = Packet.newRequest((short)4113);
	meta.finishHeader();
	meta.setCount(1);
	packet.setPayload(meta);
	GameLoop.getInstance().sendRequest(packet);
}
}

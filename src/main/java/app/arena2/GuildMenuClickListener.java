/*
 * Runs the chosen menu action for the record stored on GuildMenu. Index 0 asks DeployWnd for info
 * by the record's version. Index 1 sends request 0x1033 with a new record that carries only that
 * version and presence 1. Any other index skips both actions. Every press closes the popup and
 * consumes the event.
 */
package app.arena2;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.partner.DeployWnd;
import app.ui.SpriteButton;

import com.data.records.ExtendedSparseRecord;

import mapp.access.GameLoop;

final class GuildMenuClickListener implements ActionListener {
	final GuildMenu owner;

	GuildMenuClickListener(GuildMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(Object source, Event event) {
		final Byte selection = ((Byte) ((SpriteButton) source).getTag());
		final ExtendedSparseRecord invoker;
		invoker = (ExtendedSparseRecord) GuildMenu.instance.getTag();
		switch (selection.byteValue()) {
		case 0:
			DeployWnd.getInstance().requestDeployInfo(invoker.getVersion());
			break;
		case 1:
			Packet gc = Packet.newRequest((short) 0x1033);
			ExtendedSparseRecord data;
			(data = new ExtendedSparseRecord()).setVersion(invoker.getVersion());
			data.addPresence(1);
			gc.setPayload(data);
			GameLoop.getInstance().sendRequest(gc);
			break;
		}
		ScreenStack.getInstance().clearTopView();
		event.consume();
	}
}

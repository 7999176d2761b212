/*
 * Decides what to do from the button's current text. JJC_title2, which relayout and
 * applyRecordDelta set when the record is urgent, shows a JJC_title10 toast. Any other text sends
 * request -20474. The event is consumed either way.
 */
package app.arena2;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.toast.ToastDispatcher;
import app.ui.SpriteButton;

import com.tx.wxii_project.R;

import mapp.access.GameLoop;

final class ReceiveClickListener implements ActionListener {
	final ArenaWindow owner;

	ReceiveClickListener(ArenaWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(Object source, Event event) {
		final String label = ((SpriteButton) source).getText();
		if (label.equals(GameLoop.getInstance().getActivity().getResources()
				.getString(R.string.JJC_title2))) {
			ToastDispatcher.show(GameLoop.getInstance().getActivity()
					.getResources().getString(R.string.JJC_title10), null);
		} else {
			Packet req = Packet.newRequest((short) -20474);
			GameLoop.getInstance().sendRequest(req);
		}
		event.consume();
	}

}

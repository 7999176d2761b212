/*
 * Validates the trimmed name from GuildCreateWindow and either shows a toast or sends create
 * request -24575, whose -24571 response GuildListResultHandler handles.
 */
package app.dinner.event;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.toast.ToastDispatcher;
import com.a.model.RecordInfo;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class GuildCreateSubmitListener implements ActionListener {
	final GuildCreateWindow owner;

	GuildCreateSubmitListener(GuildCreateWindow owner) {
		this.owner = owner;
	}

	public final void onAction(Object source, Event event) {
		String text = this.owner.nameInput.getText().trim();
		if (text != null && text.length() != 0) {
			// Names longer than five characters are rejected: "abcdef" (6) shows the
			// guild_wnd_title3 toast, the same text GuildCreateWindow uses as its hint, while
			// "abc" is sent.
			if (text.length() > 5) {
				int res = R.string.guild_wnd_title3;
				ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(res), null);
			} else {
				ScreenStack.getInstance().getLayer().expectResponse((short) -24575, (short) -24571);
				Packet packet = Packet.newRequest((short) -24575);
                RecordInfo guild = new RecordInfo();
                guild.setTitle(text);
				// Marks field 2 present on a fresh record that carries only the title.
				guild.markPresent(2);
				packet.setPayload(guild);
				GameLoop.getInstance().sendRequest(packet);
				// After sending, requestAcquire is called on both this create window and the list
				// window.
				this.owner.requestAcquire();
				GuildListWindow.getInstance().requestAcquire();
			}
		} else {
			int res = R.string.guild_wnd_title2;
			ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(res), null);
		}

		event.consume();
	}
}

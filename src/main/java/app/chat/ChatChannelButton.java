package app.chat;

import app.events.ActionListener;

import app.dispatch.Event;

final class ChatChannelButton implements ActionListener {

	final ChatWindow owner;

	ChatChannelButton(final ChatWindow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onAction(final Object source, final Event data) {
		// cycles through the first three channels, skipping the private one without a target
		int channelKind = this.owner.currentChannel + 1;
		if ((channelKind == 2)
				&& (this.owner.privateTargetId == 0)) {
			channelKind = 0;
		}
		// Wraps after 2, so the button never selects channel 3. For example, 1 goes to 2 with a
		// target, and to 0 without one.
		if (channelKind >= 3) {
			channelKind = 0;
		}
		this.owner.setChannel(channelKind);
	}
}

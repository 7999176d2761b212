/*
 * When OK is pressed, sends the owner's current BoolList as request 20485 and then closes the
 * settings page.
 */
package app.chat;

import app.events.ActionListener;

import app.io.Packet;

import app.dispatch.Event;

import mapp.access.GameLoop;

final class ChannelSettingsApply implements ActionListener {

	final ChannelSettings owner;

	ChannelSettingsApply(final ChannelSettings owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onAction(final Object source, final Event data) {
		final Packet packet = Packet
				.newRequest((short) 20485);
		this.owner.currentSettings.enableValues();
		packet.setPayload(this.owner.currentSettings);
		GameLoop.getInstance().sendRequest(packet);
		// The page closes right after sending, without waiting for a reply.
		this.owner.close();
	}
}

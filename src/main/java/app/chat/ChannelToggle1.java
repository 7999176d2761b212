/*
 * Flips the second channel flag, index 1, of the settings page and redraws its checkboxes.
 */
package app.chat;

import app.events.ActionListener;

import app.dispatch.Event;

final class ChannelToggle1 implements ActionListener {

	final ChannelSettings owner;

	ChannelToggle1(final ChannelSettings owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onAction(final Object source, final Event data) {
		// Before any settings reply has arrived there is nothing to flip, so a press does nothing.
		if ((this.owner.currentSettings != null)
				&& (this.owner.currentSettings.getValues() != null)) {
			final boolean[] values = this.owner.currentSettings.getValues();
			values[1] = !values[1];
			this.owner.relayout();
		}
	}
}

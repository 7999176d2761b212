/*
 * Reads the Integer face id from the pressed item's tag and has the chat window insert it into the
 * input. For example, id 7 becomes the token "@{$7}".
 */
package app.chat;

import app.events.ActionListener;
import app.ui.CheckBox;

import app.dispatch.Event;

final class ChatFaceSelect implements ActionListener {

	final ChatWindow owner;

	ChatFaceSelect(final ChatWindow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onAction(final Object source, final Event data) {
		final CheckBox label = (CheckBox) source;
		this.owner.insertFace(((Integer) label.getTag()).intValue());
	}
}

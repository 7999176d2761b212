/*
 * Opens the shared face picker with the chat window's faceListener as its callback, so
 * ChatFaceSelect handles the chosen face. The event is then finished.
 */
package app.chat;

import app.events.ActionListener;

import app.dispatch.Event;

final class ChatFaceButton implements ActionListener {

	final ChatWindow owner;

	ChatFaceButton(final ChatWindow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onAction(final Object source, final Event data) {
		PageBrowserWindow.getInstance().setCallback(this.owner.faceListener);
		PageBrowserWindow.getInstance().open();
		data.finish();
	}
}

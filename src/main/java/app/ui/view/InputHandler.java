/*
 * Receiver of key events, which Container passes on from parent to children.
 */
package app.ui.view;

import app.dispatch.Event;

public interface InputHandler {
	void dispatchEvent(Event evt);
}

package app.dispatch;

import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.ui.view.InputHandler;
import java.util.HashMap;
import java.util.Map;

/**
 * A key-code table of listeners. As the stack's input handler it sees every event first and calls
 * the listener bound to the event's key; the listener consumes the event to stop dispatch there.
 */
public class EventDispatcher implements InputHandler {
	private final Map<Integer, ActionListener> listeners = new HashMap<Integer, ActionListener>();

	/** Binds a raw key code, such as a status or error code; a new binding replaces the old. */
	public void register(int keyCode, ActionListener listener) {
		listeners.put(keyCode, listener);
	}

	/** Binds the packets of one opcode. */
	public void register(short opcode, ActionListener listener) {
		register(PacketEvent.fromCode(opcode), listener);
	}

	public void addListener(short opcode, ActionListener listener) {
		register(opcode, listener);
	}

	public void bindKey(short opcode, ActionListener listener) {
		register(opcode, listener);
	}

	@Override
	public void dispatchEvent(Event evt) {
		ActionListener listener = listeners.get(evt.getKeyCode());
		if (listener != null) {
			listener.onAction(this, evt);
		}
	}
}

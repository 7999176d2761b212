package app.dispatch;

/**
 * Base of every event the engine routes: packets from the server, connection status, touches and
 * the local "model changed" notices of app.packet. Receivers look a listener up by the key code,
 * and a dispatcher stops at the first receiver that consumes the event.
 */
public abstract class Event {
	/** The id given by the subclass: a packet opcode, a notice id. */
	public final short code;
	private final int keyCode;
	private boolean consumed;

	protected Event(byte category, int type, short code) {
		this.code = code;
		this.keyCode = key(category, type, code);
	}

	/** Category in the top byte, type in the next, the id in the low 16 bits. */
	protected static int key(int category, int type, short code) {
		return (category & 0xff) << 24 | (type & 0xff) << 16 | code & 0xffff;
	}

	public int getKeyCode() {
		return keyCode;
	}

	/** Marks the event handled, so that dispatch stops here. */
	public void consume() {
		consumed = true;
	}

	public final void complete() {
		consume();
	}

	public final void finish() {
		consume();
	}

	public final void release() {
		consume();
	}

	public boolean isConsumed() {
		return consumed;
	}
}

package app.dispatch.net;

import app.dispatch.Event;

/**
 * The socket's state: 0 connected, 1 link lost or silent too long, 2 connect failed, 4 refused by
 * security. The status is part of the key, so a listener bound to one status hears no other.
 */
public class StatusEvent extends Event {
	static final byte CATEGORY = 2;

	public StatusEvent(byte status) {
		super(CATEGORY, status, (short) 0);
	}

	/** The key of a lost link (status 1). */
	public static int getCode() {
		return key(CATEGORY, 1, (short) 0);
	}
}

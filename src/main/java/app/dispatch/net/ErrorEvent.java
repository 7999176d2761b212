package app.dispatch.net;

import app.dispatch.Event;

/** An HTTP request that failed; one key for all, the request's opcode kept beside it. */
public class ErrorEvent extends Event {
	static final byte CATEGORY = 3;
	public final short opcode;

	public ErrorEvent(short opcode) {
		super(CATEGORY, 0, (short) 0);
		this.opcode = opcode;
	}

	public static int getCode() {
		return key(CATEGORY, 0, (short) 0);
	}
}

package app.game;

import com.a.records.Bundle2;

public final class PendingSlot {
	public static PendingSlot instance = new PendingSlot();
	private Bundle2 pending;

	public final Bundle2 takePending() {
		Bundle2 result = null;
		if (pending != null) {
			result = pending;
			pending = null;
		}
		return result;
	}

	public final void setPending(Bundle2 pack) {
		pending = pack;
	}

	public final void clearPending() {
		pending = null;
	}
}

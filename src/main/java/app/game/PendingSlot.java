/*
 * Holds at most one reward pack and hands it out once: takePending returns it and empties the
 * slot.
 */
package app.game;

import com.a.records.RewardPack;

public final class PendingSlot {
	public static PendingSlot instance = new PendingSlot();
	private RewardPack pending;

	/**
	 * Returns null when nothing is pending.
	 */
	public final RewardPack takePending() {
		RewardPack result = null;
		if (pending != null) {
			result = pending;
			pending = null;
		}
		return result;
	}

	public final void setPending(RewardPack pack) {
		pending = pack;
	}

	public final void clearPending() {
		pending = null;
	}
}

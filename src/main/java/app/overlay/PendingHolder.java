/*
 * A single mutable slot holding a FlagBlock, shared between layers through setPendingHolder and
 * linkParent, and read by flushPending.
 */
package app.overlay;

import com.app.records.FlagBlock;

public final class PendingHolder {
    private FlagBlock pending;

    public PendingHolder() {
        this.pending = null;
    }

    public final FlagBlock getPending() {
        return this.pending;
    }

    public final void setPending(final FlagBlock pending) {
        this.pending = pending;
    }
}

/*
 * Holds one shared list of items and a counter. clear empties that list and resets the counter to
 * zero.
 */
package app.game;

import java.util.ArrayList;

public final class PartnerBuffer {

    public final static PartnerBuffer instance = new PartnerBuffer();

    private int count;

    private ArrayList items = new ArrayList();
    private ArrayList pending = new ArrayList();
    /**
     * Returns the live list rather than a copy, so changes made by callers show up in the buffer.
     */
    public final ArrayList getItems() {
        return this.items;
    }

    public final void clear() {
        this.items.clear();
        this.count = 0;
    }

}

/*
 * Holds the shop's item list in one shared instance. PacketListener edits the list when opcodes
 * 4126 and 4127 arrive, and ShopPage shows it in its grid.
 */
package app.game.ui.handlers;

import app.dispatch.EventDispatcher;
import app.events.ActionListener;
import java.util.ArrayList;

public final class ItemListManager {
    public void clear() {
        this.items.clear();
    }

    public void registerListeners(final EventDispatcher eventRegistry) {
        eventRegistry.register((short) 4126, this.packetListener);
        eventRegistry.register((short) 4127, this.packetListener);
    }

    /**
     * Returns the field itself, not a copy, so edits made through PacketListener are seen by every
     * holder.
     */
    public ArrayList getItems() {
        return this.items;
    }

    public static final ItemListManager instance = new ItemListManager();
    ArrayList items = new ArrayList();
    private final ActionListener packetListener = new PacketListener(this);
}

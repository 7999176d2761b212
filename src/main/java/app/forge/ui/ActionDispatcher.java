/*
 * Keeps one pending item and slot, given by setPending, and on any action sends them to forge
 * panel 5 held by PanelCache or to the ArtsWindow, chosen by flag bits of the item's getHeight
 * value. Until setPending supplies a non-null item, actions do nothing.
 */
package app.forge.ui;

import app.arts.ui.ArtsWindow;
import app.game.PanelCache;
import com.app.protocol.Metadata;
import app.dispatch.Event;
import app.events.ActionListener;

public final class ActionDispatcher implements ActionListener {
    public static ActionDispatcher INSTANCE = new ActionDispatcher();
    private int slot;
    private Metadata pendingItem;

    public final void setPending(Metadata item, int slot) {
        this.pendingItem = item;
        this.slot = slot;
    }

    @Override
    public final void onAction(Object source, Event event) {
        if (this.pendingItem == null) return;

        // Bit 2 is tested first, so an item with both bits 2 and 4 set goes only to the forge
        // panel. With neither bit set the action is ignored.
        if ((this.pendingItem.getHeight() & 2) != 0) {
            PanelCache.instance.updatePanels();
            PanelCache.instance.openPanel((byte) 5, true);
            ((ForgeScreen) PanelCache.instance.getPanel((byte) 5)).onItemChanged(this.pendingItem, this.slot);
        } else if ((this.pendingItem.getHeight() & 4) != 0) {
            ArtsWindow.getInstance().setItem(this.pendingItem, this.slot);
            ArtsWindow.getInstance().show();
        }
    }
}

/*
 * Shows the item info popup for an item and position fixed at construction. A null item only
 * completes the event, and a null event is allowed so the callback can be called directly.
 */
package app.game.ui.handlers;

import app.dispatch.Event;
import app.events.ActionListener;
import com.app.protocol.Metadata;

public final class MoveItemCallback implements ActionListener {
    private Metadata item;
    private int posX;
    private int posY;

    public MoveItemCallback(final Metadata item, final int posX, final int posY) {
        this.item = item;
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public final void onAction(final Object sender, final Event event) {
        if (this.item != null) {
            ItemInfoPopup.getInstance().showForItem(this.item, this.posX, this.posY, (byte) 0);
        }
        if (event != null) {
            event.complete();
        }
    }
}

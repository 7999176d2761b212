/*
 * Opens the item info popup for a team-panel cell, reading the item's metadata from the cell's tag
 * and anchoring the popup at the cell's right and top screen edges.
 */
package app.ui.partner;

import android.graphics.Rect;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.ui.handlers.ItemInfoPopup;
import app.ui.view.Widget;
import com.app.protocol.Metadata;

final class ItemInfoHandler implements ActionListener {
    final TeamPanel owner;

    ItemInfoHandler( TeamPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event type) {
        Widget widget = (Widget) source;
        Metadata metadata = (Metadata) widget.getTag();
        if (metadata != null) {
            Rect rect = widget.getScreenBounds();
            ItemInfoPopup.getInstance().showForItem(metadata, rect.right, rect.top, (byte) 4);
        }
        // Runs even when no popup was shown, so a cell without metadata still ends the event.
        type.complete();
    }
}

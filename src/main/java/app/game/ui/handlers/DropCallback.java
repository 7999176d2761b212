/*
 * Ends a drag from the shop. If the drag slot shares no area with the shop page's screen bounds,
 * the dragged item goes to ShopPage's buy-back callback. requestAcquire then runs on the slot, and
 * the event is completed.
 */
package app.game.ui.handlers;

import android.graphics.Rect;
import app.dispatch.Event;
import app.events.ActionListener;
import com.app.protocol.Metadata;

final class DropCallback implements ActionListener {
    DropCallback(final ShopPage shopPage) {
        this.page = shopPage;
    }

    @Override
    public final void onAction(final Object sender, final Event event) {
        if (ItemSlotView.instance.isShown()) {
            // Rect.intersect also overwrites screenBounds with the overlap when the rectangles
            // meet; here only its true or false result matters. Example: a slot at (0,0,80,80)
            // against a page at (500,0,900,600) has no overlap, so a buy-back is sent.
            final Rect screenBounds = ItemSlotView.instance.getScreenBounds();
            final Metadata metadata = (Metadata) ItemSlotView.instance.getTag();
            // Dropped outside the shop page
            if (!screenBounds.intersect(ShopPage.instance.getScreenBounds())) {
                // An item dropped outside the shop page triggers a buy-back request.
                this.page.onBuyBackCallback.onAction(metadata, (Event) null);
            }
            // Runs for every drop while the slot is shown, whether or not a buy-back was sent.
            ItemSlotView.instance.requestAcquire();
        }
        event.complete();
    }

    final ShopPage page;
}

/*
 * Opens the item info popup for a shop cell's record, anchored at the cell's right edge and top.
 * It never reads or completes the event, so GridUpdateCallback can call it with null.
 */
package app.game.ui.handlers;

import android.graphics.Rect;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;
import com.app.protocol.PairRecord;

final class PressCallback implements ActionListener {
    PressCallback(final ShopPage shopPage) {
        this.page = shopPage;
    }

    @Override
    public final void onAction(final Object sender, final Event event) {
        final Widget widget = (Widget) sender;
        final PairRecord pairRecord = (PairRecord) widget.getTag();
        final Rect screenBounds = widget.getScreenBounds();
        ItemInfoPopup.getInstance().showForGroup(pairRecord, screenBounds.right, screenBounds.top);
    }

    final ShopPage page;
}

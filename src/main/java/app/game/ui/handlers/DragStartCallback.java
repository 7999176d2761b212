/*
 * Starts a drag from a shop cell by binding the cell's record header to the shared drag slot
 * beside the cell. ShopPage attaches it as every filled cell's fling action.
 */
package app.game.ui.handlers;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;
import com.app.protocol.PairRecord;

final class DragStartCallback implements ActionListener {
    DragStartCallback(final ShopPage shopPage) {
        this.page = shopPage;
    }

    @Override
    public final void onAction(final Object sender, final Event event) {
        final Widget widget = (Widget) sender;
        final PairRecord pairRecord = (PairRecord) widget.getTag();
        // A null tag or a record without a header binds nothing, and the event is still completed.
        if (pairRecord != null && pairRecord.getHeader() != null) {
            ItemSlotView.instance.bindItem(pairRecord.getHeader(), widget);
        }
        event.complete();
    }

    final ShopPage page;
}

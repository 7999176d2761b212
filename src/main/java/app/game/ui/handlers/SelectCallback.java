/*
 * Sends a buy-back for a shop cell's item when the cell's scroll action fires. It passes the
 * record's header Metadata to ShopPage's BuyBackCallback with a null event, and a cell with no
 * record only completes the event.
 */
package app.game.ui.handlers;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;
import com.app.protocol.PairRecord;

final class SelectCallback implements ActionListener {
    SelectCallback(final ShopPage shopPage) {
        this.page = shopPage;
    }

    @Override
    public final void onAction(final Object sender, final Event event) {
        final PairRecord pairRecord = (PairRecord) ((Widget) sender).getTag();
        if (pairRecord != null) {
            this.page.onBuyBackCallback.onAction(pairRecord.getHeader(), (Event) null);
        }
        event.complete();
    }

    final ShopPage page;
}

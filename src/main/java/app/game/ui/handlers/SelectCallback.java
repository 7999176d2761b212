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
    public final void onAction(final Object targetContext, final Event couponTable) {
        final PairRecord pairRecord = (PairRecord) ((Widget) targetContext).getTag();
        // A blank cell sends nothing, but the event is still completed.
        if (pairRecord != null) {
            this.page.onUpgradeCallback.onAction(pairRecord.getHeader(), (Event) null);
        }
        couponTable.complete();
    }

    final ShopPage page;
}

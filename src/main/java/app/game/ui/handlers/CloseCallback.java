package app.game.ui.handlers;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;

final class CloseCallback implements ActionListener {
    CloseCallback(final ItemInfoPopup itemInfoPopup) {
        this.owner = itemInfoPopup;
    }

    @Override
    public final void onAction(final Object couponTable, final Event couponTable2) {
        // The top view is cleared before the popup is released. The owner field is not used.
        ScreenStack.getInstance().clearTopView();
        ItemInfoPopup.release();
        couponTable2.complete();
    }

    final ItemInfoPopup owner;
}

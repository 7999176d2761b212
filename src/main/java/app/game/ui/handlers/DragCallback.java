package app.game.ui.handlers;

import app.dispatch.Event;
import app.dispatch.touch.TouchEvent;
import app.events.ActionListener;

/**
 * While the slot view is shown, moves it to the touch point. The event must be a TouchEvent.
 */
final class DragCallback implements ActionListener {
    DragCallback(final ShopPage shopPage) {
        this.page = shopPage;
    }

    @Override
    public final void onAction(final Object couponTable, final Event couponTable2) {
        final TouchEvent touchEvent = (TouchEvent) couponTable2;
        // With no slot shown, a drag only completes the event.
        if (ItemSlotView.instance.isShown()) {
            ItemSlotView.instance.setPosition(touchEvent.x, touchEvent.y);
        }
        couponTable2.complete();
    }

    final ShopPage page;
}

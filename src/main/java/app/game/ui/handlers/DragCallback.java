/*
 * Moves the shared drag slot to each touch point while a drag is shown. ShopPage attaches it as
 * every filled cell's zoom action.
 */
package app.game.ui.handlers;

import app.dispatch.Event;
import app.dispatch.touch.TouchEvent;
import app.events.ActionListener;

final class DragCallback implements ActionListener {
    DragCallback(final ShopPage shopPage) {
        this.page = shopPage;
    }

    @Override
    public final void onAction(final Object sender, final Event event) {
        final TouchEvent touchEvent = (TouchEvent) event;
        // A touch that arrives with no drag in progress moves nothing, but its event is still
        // completed.
        if (ItemSlotView.instance.isShown()) {
            ItemSlotView.instance.setPosition(touchEvent.x, touchEvent.y);
        }
        event.complete();
    }

    final ShopPage page;
}

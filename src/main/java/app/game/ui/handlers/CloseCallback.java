/*
 * Closes the item info popup when its close action fires. It clears the top view first, then calls
 * ItemInfoPopup.release, then completes the event.
 */
package app.game.ui.handlers;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;

final class CloseCallback implements ActionListener {
    CloseCallback(final ItemInfoPopup itemInfoPopup) {
        this.owner = itemInfoPopup;
    }

    @Override
    public final void onAction(final Object sender, final Event event) {
        ScreenStack.getInstance().clearTopView();
        ItemInfoPopup.release();
        event.complete();
    }

    final ItemInfoPopup owner;
}

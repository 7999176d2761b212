/*
 * Opens the item info popup for the Metadata tagged on a pressed grid cell and places it at the
 * cell's top-right corner on screen; PageItemsPanel and LotteryPanel cells use it.
 */
package app.ui.action;

import android.graphics.Rect;

import app.events.ActionListener;
import app.game.ui.handlers.ItemInfoPopup;
import app.dispatch.Event;
import app.ui.view.Widget;
import com.app.protocol.Metadata;

final class ItemClickListener implements ActionListener {
    final PageItemsPanel panel;

    ItemClickListener(PageItemsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object widget, Event event) {
        Widget w = (Widget) widget;
        Metadata meta = (Metadata) w.getTag();
        Rect rect = w.getScreenBounds();
        ItemInfoPopup.getInstance().showForItem(meta, rect.right, rect.top, (byte) 0);
        event.complete();
    }
}

/*
 * Opens the item info popup for the arts item tagged on the pressed widget, placed at the widget's
 * right screen edge with its top offset 76 above the widget's top.
 */
package app.arts.ui;

import android.graphics.Rect;
import app.game.ui.handlers.ItemInfoPopup;
import com.app.protocol.Metadata;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;

final class ArtsTipHandler implements ActionListener {
    final ArtsWindow owner;

    ArtsTipHandler(ArtsWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        Widget widget = (Widget) sender;
        Metadata metadata = (Metadata) widget.getTag();
        Rect bounds = widget.getScreenBounds();
        ItemInfoPopup.getInstance().showForItem(metadata, bounds.right, bounds.top - 76, (byte) 0);
        event.finish();
    }
}

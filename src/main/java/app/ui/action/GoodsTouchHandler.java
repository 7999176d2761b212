package app.ui.action;

import android.graphics.Rect;
import app.events.ActionListener;
import app.game.ui.handlers.ItemInfoPopup;
import app.ui.view.Widget;
import app.dispatch.Event;
import com.app.protocol.Metadata;

/**
 * Shows the item info popup for a touched goods cell. The cell's tag is the Metadata that
 * GoodsBinder stored, and the popup is anchored at the cell's right and top screen edges with a
 * last argument of 0.
 */
final class GoodsTouchHandler implements ActionListener {
    final MartTabScreen outer;

    GoodsTouchHandler(MartTabScreen mts) {
        outer = mts;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        Widget w = (Widget) sender;
        Metadata md = (Metadata) w.getTag();
        Rect loc = w.getScreenBounds();
        ItemInfoPopup.getInstance().showForItem(
                md,
                loc.right,
                loc.top,
                (byte) 0);
        ev.finish();

    }
}

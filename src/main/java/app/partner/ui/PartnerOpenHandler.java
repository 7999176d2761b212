/*
 * Opens the partner profile window for the SceneObject tagged on the pressed widget, loads that
 * partner into the window before showing it, and consumes the event.
 */
package app.partner.ui;

import com.app.part.SceneObject;
import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.view.Widget;

final class PartnerOpenHandler implements ActionListener {
    final ExchangeShopWindow owner;

    PartnerOpenHandler(ExchangeShopWindow shopWindow) {
        this.owner = shopWindow;
    }

    /**
     * dispatchEvent runs before open so the profile window draws the new partner.
     */
    @Override
    public final void onAction(Object source, Event event) {
        // Sources are the list-row backgrounds and ShopCell icons in ExchangeShopWindow, both
        // tagged with their SceneObject.
        SceneObject pi = (SceneObject) ((Widget) source).getTag();

        ((PartnerProfileWindow.getInstance())).dispatchEvent(pi);
        ((PartnerProfileWindow.getInstance())).open();
        event.consume();
    }
}

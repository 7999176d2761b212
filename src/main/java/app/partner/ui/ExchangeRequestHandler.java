/*
 * Sends request 8209 for a shop entry. The pressed button's tagged SceneObject gives the partner,
 * and only its start time, with present flag 1024, goes into a fresh SceneObject payload before
 * the event is consumed.
 */
package app.partner.ui;

import com.app.part.SceneObject;
import mapp.access.GameLoop;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.view.Widget;

final class ExchangeRequestHandler implements ActionListener {
    final ExchangeShopWindow owner;

    ExchangeRequestHandler(ExchangeShopWindow shopWindow) {
        this.owner = shopWindow;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = Packet.newRequest((short) 8209);
        // Tags come from the list-row buttons and the ShopCell buy buttons that ExchangeShopWindow
        // fills in.
        SceneObject partner = (SceneObject) ((Widget) source).getTag();
        SceneObject update = new SceneObject();

        update.setStartTime(partner.getStartTime());
        update.addPresentFlags(1024);

        packet.setPayload(update);
        GameLoop.getInstance().sendPacket(packet);

        event.consume();
    }
}

package app.partner.ui;

import com.app.part.SceneObject;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class ShopRefreshHandler implements ActionListener {
    final ExchangeShopWindow owner;

    ShopRefreshHandler(ExchangeShopWindow shopWindow) {
        this.owner = shopWindow;
    }

    /**
     * Parses the 8210 reply into a fresh SceneObject, shows it in the detail window with mode 1,
     * opens that window, then consumes the event.
     */
    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        SceneObject mail = new SceneObject();

        packet.parse(mail);
        ((PartnerDetailWindow.getInstance())).showPartner(mail, 1);
        ((PartnerDetailWindow.getInstance())).open();
        event.consume();
    }
}

/*
 * Parses a TimedValueList into the train list screen, then refreshes each partner view that is
 * currently shown; the method returns without calling event.complete().
 */
package app.handler;

import app.game.PartnerRegistry;
import app.ui.partner.PartnerListPanel;
import app.ui.partner.PartnerManager;
import app.train.TrainListScreen;
import app.train.TrainPanel;
import app.train.TrainWnd;
import com.app.model.TimedValueList;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class NotifyHandler implements ActionListener {
    final HandlerRegistry owner;

    NotifyHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        TimedValueList info = new TimedValueList();
        packet.parse(info);
        // addText runs on every call; removeText is applied only while the screen is shown.
        TrainListScreen.addText(info);
        if (TrainListScreen.getInstance().isShown()) {
            TrainListScreen.getInstance().removeText(info);
        }
        // showPartners gets byte 1 when TrainWnd is shown and byte 0 when TrainPanel is; if both
        // are shown, it runs twice and ends with 0.
        if (TrainWnd.getInstance().isShown() && PartnerListPanel.getInstance().isShown()) {
            PartnerListPanel.getInstance().showPartners(PartnerRegistry.instance.getAllPartners(), (byte) 1);
        }
        if (TrainPanel.getInstance().isShown() && PartnerListPanel.getInstance().isShown()) {
            PartnerListPanel.getInstance().showPartners(PartnerRegistry.instance.getAllPartners(), (byte) 0);
        }
        // refreshList takes no argument, so it does not receive info directly.
        if (PartnerManager.getInstance().isShown()) {
            PartnerManager.getInstance().refreshList();
        }
    }
}

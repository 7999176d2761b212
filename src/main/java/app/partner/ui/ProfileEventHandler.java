/*
 * Handles the server replies bound to the profile window. Each packet is parsed into a new
 * SceneObject. An 8210 reply is shown in PartnerDetailWindow with mode 1 and opened before the
 * profile window is shown again. An 8213 reply replaces the window's partner and refreshes its
 * text and effect list.
 */
package app.partner.ui;

import com.app.part.SceneObject;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class ProfileEventHandler implements ActionListener {
    final PartnerProfileWindow owner;

    ProfileEventHandler(PartnerProfileWindow profileWindow) {
        this.owner = profileWindow;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        SceneObject mail = new SceneObject();

        packet.parse(mail);

        switch (packet.getOpcode()) {
            case (short) 8210:
                ((PartnerDetailWindow.getInstance())).showPartner(mail, 1);
                ((PartnerDetailWindow.getInstance())).open();
                this.owner.show();
                break;
            case (short) 8213:
                this.owner.item = mail;
                this.owner.refreshInfo();
                break;
            default:
                break;
        }
    }
}

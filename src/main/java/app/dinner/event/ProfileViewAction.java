/*
 * Handles the watch button on a GuildWindow member row. The button's tag is the member packet, and
 * its payload id is passed to the shared DeployWnd through requestDeployInfo.
 */
package app.dinner.event;

import app.partner.DeployWnd;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.SpriteButton;
import com.a.model.Packet;

final class ProfileViewAction
        implements ActionListener {

    final app.dinner.event.GuildWindow window;

    ProfileViewAction(GuildWindow window) {
        this.window = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        SpriteButton imgButton = (SpriteButton) source;
        Packet member = (Packet) imgButton.getTag();
        DeployWnd.getInstance().requestDeployInfo(member.getPayload().getId());
        event.finish();
    }
}

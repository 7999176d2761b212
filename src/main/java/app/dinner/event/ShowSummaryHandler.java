/*
 * Action listener for a SpriteButton whose tag holds a NamedItem. It takes that item's shape id,
 * asks the shared DeployWnd to request deploy info for it, and consumes the event. Any other
 * sender or tag type fails the casts.
 */
package app.dinner.event;

import app.partner.DeployWnd;
import com.a.model.NamedItem;
import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.SpriteButton;

final class ShowSummaryHandler implements ActionListener {
    final GuildManageWindow owner;

    ShowSummaryHandler(GuildManageWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object sender, Event evt) {
        NamedItem member = (NamedItem) ((SpriteButton) sender).getTag();
        DeployWnd.getInstance().requestDeployInfo(member.getShape().getId());
        evt.consume();
    }
}

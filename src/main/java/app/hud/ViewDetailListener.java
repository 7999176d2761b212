/*
 * Asks DeployWnd to request details for the player code stored in FriendPanel's tag, then closes
 * the popup. Like the other panel listeners, it relies on setFrame having run first.
 */
package app.hud;

import app.partner.DeployWnd;
import com.app.part.ExtendedInfo;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.dispatch.Event;

final class ViewDetailListener implements ActionListener {
    final FriendPanel owner;

    ViewDetailListener(FriendPanel friendPanel) {
        this.owner = friendPanel;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        ExtendedInfo info = (ExtendedInfo) this.owner.getTag();
        DeployWnd.getInstance().requestDeployInfo(info.getCode());
        ScreenStack.getInstance().clearTopView();
        event.complete();
    }
}

/*
 * Handles the view button on FriendListWindow rows: it reads the record tagged on the pressed
 * button and asks DeployWnd to request deploy info for that record's version.
 */
package app.ui.action;

import app.dispatch.Event;
import app.events.ActionListener;
import app.partner.DeployWnd;
import app.ui.SpriteButton;
import com.data.records.ExtendedSparseRecord;

final class FriendViewHandler implements ActionListener {

	final FriendListWindow owner;

	FriendViewHandler(FriendListWindow friendlistwindow) {
		this.owner = friendlistwindow;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		SpriteButton widget = (SpriteButton) obj;
		ExtendedSparseRecord link = (ExtendedSparseRecord) widget.getTag();
		DeployWnd deploywnd = DeployWnd.getInstance();
		deploywnd.requestDeployInfo(link.getVersion());
		event.complete();
	}
}

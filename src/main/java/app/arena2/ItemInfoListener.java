/*
 * Used by the name label and actor of each arena slot. It reads the PayloadItem tag set by
 * bindRecord and asks DeployWnd for deploy info by the payload's version.
 */
package app.arena2;

import app.dispatch.Event;
import app.events.ActionListener;
import app.partner.DeployWnd;
import app.ui.view.Widget;

import com.app.message.PayloadItem;

final class ItemInfoListener implements ActionListener {
	final ArenaWindow owner;

	ItemInfoListener(ArenaWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(Object source, Event event) {
		final PayloadItem selected = (PayloadItem) ((Widget) source).getTag();
		DeployWnd.getInstance().requestDeployInfo(selected.getPayload().getVersion());
		event.consume();
	}

}

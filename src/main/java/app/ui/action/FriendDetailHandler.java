/*
 * Calls requestAcquire on the screen, then asks DeployWnd for deploy info on the version of the
 * record tagged on PokeScreen.instance.
 */
package app.ui.action;

import app.dispatch.Event;
import app.events.ActionListener;
import app.partner.DeployWnd;
import com.data.records.ExtendedSparseRecord;

final class FriendDetailHandler implements ActionListener {

	final PokeScreen owner;

	FriendDetailHandler(PokeScreen pokescreen) {
		this.owner = pokescreen;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		owner.requestAcquire();
		ExtendedSparseRecord link = (ExtendedSparseRecord) PokeScreen.instance.getTag();
		DeployWnd deploywnd = DeployWnd.getInstance();
		deploywnd.requestDeployInfo(link.getVersion());
		event.complete();
	}
}

/*
 * Before an upgrade, shows a toast if no partners are in selectedPartners. Otherwise it opens the
 * shared partners overlay. The event completes either way.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.toast.ToastDispatcher;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class UpgradeCheckHandler implements ActionListener {
	final PartnerManager owner;

	@Override
	public final void onAction(Object source, Event evt) {
		if (owner.selectedPartners.size() == 0) {
			ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.upgrade_title3), null);
		} else {
			PartnersOverlay overlay = PartnersOverlay.getInstance();
			overlay.open();
		}

		evt.complete();
	}

	UpgradeCheckHandler(PartnerManager owner) {
		this.owner = owner;
	}
}

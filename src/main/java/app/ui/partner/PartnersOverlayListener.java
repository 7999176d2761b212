package app.ui.partner;

import app.events.ActionListener;
import app.dispatch.Event;

final class PartnersOverlayListener implements ActionListener {
	final PartnersOverlay owner;

	PartnersOverlayListener(PartnersOverlay refrence) {
		this.owner = refrence;
	}

	@Override
	public final void onAction(Object sender, Event event) {
		// The event is consumed after confirming and refreshing, so it goes no further.
		owner.confirm();
        PartnerManager.getInstance().refresh();
		event.consume();
	}
}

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
		// The event is consumed after closing and sending the star-up, so it goes no further.
		owner.close();
        PartnerManager.getInstance().submitSelection();
		event.consume();
	}
}

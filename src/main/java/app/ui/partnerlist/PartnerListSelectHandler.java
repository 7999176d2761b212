/*
 * Passes the pressed row's position to selectPartner, which ignores a negative index and the row
 * already selected.
 */
package app.ui.partnerlist;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;

final class PartnerListSelectHandler implements ActionListener {
	final PartnerListWindow owner;

	@Override
	public final void onAction(Object source, Event e) {
		CheckBox ck = (CheckBox) source;
      int index = owner.actList.indexOf(ck);
      owner.selectPartner(index);
      e.complete();
	}

	PartnerListSelectHandler(PartnerListWindow owner) {
		this.owner = owner;
	}
}

/*
 * Moves FriendWindow's grid back one page, stopping at page 0; on page 0 the press only completes
 * the event.
 */
package app.ui.action;

import app.dispatch.Event;
import app.events.ActionListener;

final class PrevPageHandler implements ActionListener {

	final FriendWindow owner;

	PrevPageHandler(FriendWindow friendwindow) {
		this.owner = friendwindow;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		owner.friendListView.getPageCount();
		int j = owner.friendListView.getCurrentPage();
		if (j > 0) {
			j--;
			owner.friendListView.setCurrentPage(j);
		}
		event.complete();
	}
}

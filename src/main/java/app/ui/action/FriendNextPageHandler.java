/*
 * Advances FriendWindow's grid one page unless it is already on the last page. With 3 pages, page
 * 2 stays put; with 0 pages nothing moves, because 0 < -1 fails.
 */
package app.ui.action;

import app.dispatch.Event;
import app.events.ActionListener;

final class FriendNextPageHandler implements ActionListener
{
	final FriendWindow owner;

    FriendNextPageHandler(FriendWindow friendwindow)
    {
        this.owner = friendwindow;
    }

	@Override
	public final void onAction(Object obj, Event event)
    {
        int pagecount = owner.friendListView.getPageCount();
        int currentpage = owner.friendListView.getCurrentPage();
        if(currentpage < pagecount - 1)
        {
            currentpage++;
            owner.friendListView.setCurrentPage(currentpage);
        }
        event.complete();
    }
}

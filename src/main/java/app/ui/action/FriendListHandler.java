/*
 * Handles reply 4146 for FriendWindow. Each child record is matched by version against
 * FriendCache. The cached record takes the child's title as its note, plus its kind, flag and
 * score, and is appended to the window's list. The list is then sorted and rebound to the grid,
 * and the count label is rewritten.
 */
package app.ui.action;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.a.codec.ChildList;
import com.data.records.ExtendedSparseRecord;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class FriendListHandler implements ActionListener {

	final FriendWindow owner;

	FriendListHandler(FriendWindow friendwindow) {
		this.owner = friendwindow;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		Packet packet = ((PacketEvent) event).packet;
		switch (packet.getOpcode()) {
		case 4146:
			ChildList childlist = new ChildList();
			packet.parse(childlist);
			ExtendedSparseRecord[] children = childlist.getChildren();
			for (int i = 0; i < children.length; i++) {
				// Children with no cached counterpart are skipped, so only friends already in the
				// cache reach the window.
				int j = FriendCache.instance.indexOfFriend(children[i]);
				if (j >= 0) {
					ExtendedSparseRecord link = (ExtendedSparseRecord) FriendCache.instance.getFriend(j);
					link.setNote(children[i].getTitle());
					link.setKind(children[i].getKind());
					link.setFlag(children[i].getFlag());
					link.setScore(children[i].getScore());
					// With refreshOnUpdate off, only records whose score is 0 are listed; with it
					// on, which is the default, every matched record is listed.
					if (owner.refreshOnUpdate) {
						owner.friends.add(link);
					} else {
						if (link.getScore() == 0) {
							owner.friends.add(link);
						}
					}
				}
			}

  	        // Sorting happens before the rows are rebound, so the pages show ascending score.
  	        owner.sortByScore();
  	        owner.friendListView.updateData();
  	        owner.friendListView.setPageLabel(owner.pagesLabel);
  	        // setPageLabel runs first, so the 0/0 text overrides whatever it wrote for an empty
  	        // list.
  	        if (owner.friends.size() == 0)
  	        	owner.pagesLabel.setText("0/0");
			owner.countLabel.setText((new StringBuilder()).append(
					GameLoop.getInstance().getActivity().getResources().getString(R.string.friend_wnd_title1))
					.append("  ").append(owner.friends.size()).toString());
			break;
		}
		event.complete();
	}
}

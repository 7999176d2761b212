/*
 * Handles reply 4146 for FriendListWindow. For each child, it finds the first listed friend with
 * the same version and writes the child's title, wrapped in angle brackets, into that row's
 * lab_map label.
 */
package app.ui.action;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.ScrollList;
import com.a.codec.ChildList;
import com.data.records.ExtendedSparseRecord;
import java.util.Iterator;

final class FriendListResponseHandler implements ActionListener {

	final FriendListWindow owner;

	FriendListResponseHandler(FriendListWindow friendlistwindow) {
		this.owner = friendlistwindow;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		Packet packet = ((PacketEvent) event).packet;
		switch (packet.getOpcode()) {
		case 4146:
			ChildList childlist = new ChildList();
			packet.parse(childlist);
			ScrollList scrolllist = (ScrollList) owner.tabFriends.findChild("page_view");
			ExtendedSparseRecord[] children = childlist.getChildren();
			for (int i = 0; i < children.length; i++) {
				// A fresh iterator is made for each child. The do-while exits when the list runs
				// out or at the first version match, so later entries with the same version are
				// not touched.
				Iterator iterator = owner.friends.iterator();
				do {
					if (!iterator.hasNext())
						break;
					ExtendedSparseRecord link = (ExtendedSparseRecord) iterator.next();
					if (link.getVersion() == children[i].getVersion()) {
						CheckBox checkbox = scrolllist.findView(link);
						ExtendedSparseRecord link1 = children[i];
						LabelWidget labmap = (LabelWidget) checkbox.findChild("lab_map");
						// A title of Town becomes <Town>.
						labmap.setText((new StringBuilder()).append("<").append(link1.getTitle()).append(">").toString());
						break;
					}
				} while (true);
			}

			break;
		}
		event.complete();
	}
}

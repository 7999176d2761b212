/*
 * Opens PokeScreen for the pressed friend row, fills it from the row's tagged record and places it
 * just below that row.
 */
package app.ui.action;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;
import com.data.records.ExtendedSparseRecord;

final class FriendItemHandler implements ActionListener {

	final FriendWindow owner;

	FriendItemHandler(FriendWindow friendwindow) {
		this.owner = friendwindow;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		CheckBox itemView = (CheckBox) obj;
		ExtendedSparseRecord link = (ExtendedSparseRecord) itemView.getTag();
		PokeScreen pokescreen = PokeScreen.instance;
		pokescreen.refresh(link);
		ScreenStack screenstack = ScreenStack.getInstance();
		// center the popup horizontally under the pressed item
		int i = FriendWindow.instance.getX()
				+ (FriendWindow.instance.getWidth() - pokescreen.getWidth() >> 1);
		// Sums the window's y, the grid's offset and the row's bottom edge; for example 40 + 60 +
		// 30 + 24 = 154 puts the popup's top at the row's lower edge.
		int j = FriendWindow.instance.y
				+ owner.friendListView.getY()
				+ itemView.getY() + itemView.getHeight();
		screenstack.placeWithinBounds(pokescreen, i, j);
		event.complete();
	}
}

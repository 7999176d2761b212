/*
 * Starts a private chat with the friend whose record is tagged on the pressed button. It opens
 * panel 10, points the ChatWindow at the record's title and version, then calls requestAcquire on
 * the list window.
 */
package app.ui.action;

import app.chat.ChatWindow;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.PanelCache;
import app.ui.SpriteButton;
import com.data.records.ExtendedSparseRecord;

final class FriendChatHandler implements ActionListener {

	final FriendListWindow owner;

	FriendChatHandler(FriendListWindow friendlistwindow) {
		this.owner = friendlistwindow;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		SpriteButton widget = (SpriteButton) obj;
		ExtendedSparseRecord link = (ExtendedSparseRecord) widget.getTag();
		PanelCache panelcache = PanelCache.instance;
		panelcache.openPanel((byte) 10, false);
		ChatWindow chatwindow = (ChatWindow) panelcache.getPanel((byte) 10);
		chatwindow.setPrivateTarget(link.getTitle(), link.getVersion());
		owner.requestAcquire();
		event.complete();
	}
}

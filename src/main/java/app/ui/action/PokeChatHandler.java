/*
 * Chat action of PokeScreen: it opens panel 10 and points its ChatWindow at the title and version
 * of the record tagged on PokeScreen.instance, calling requestAcquire on the screen before and
 * after.
 */
package app.ui.action;

import app.chat.ChatWindow;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.PanelCache;
import com.data.records.ExtendedSparseRecord;

final class PokeChatHandler implements ActionListener {

	final PokeScreen owner;

	PokeChatHandler(PokeScreen pokescreen) {
		this.owner = pokescreen;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		owner.requestAcquire();
		ExtendedSparseRecord link = (ExtendedSparseRecord) PokeScreen.instance.getTag();
		PanelCache panelcache = PanelCache.instance;
		panelcache.openPanel((byte) 10, false);
		ChatWindow chatwindow = (ChatWindow) panelcache.getPanel((byte) 10);
		chatwindow.setPrivateTarget(link.getTitle(), link.getVersion());
		owner.requestAcquire();
		event.complete();
	}
}

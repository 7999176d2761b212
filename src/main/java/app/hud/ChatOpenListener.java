/*
 * Handles a click on the chat button or the chat list by opening cached panel 10 and consuming the
 * event.
 */
package app.hud;

import app.game.PanelCache;

import app.events.ActionListener;
import app.dispatch.Event;

final class ChatOpenListener implements ActionListener
{
	final ChatScreen chatScreen;
	
	ChatOpenListener(ChatScreen chatScreen)
	{
		this.chatScreen = chatScreen;
	}
	
	@Override
	public final void onAction(Object source, Event event)
	{
		PanelCache.instance.openPanel((byte)10, true);
		
		event.consume();
	}
}

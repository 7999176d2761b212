package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;

final class FlagResetListener implements ActionListener
{
	final FriendPanel owner;
	
	FlagResetListener(FriendPanel owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Clears static FriendPanel.popupShown regardless of source or event.
	 */
	@Override
	public final void onAction(Object source, Event event)
	{
		FriendPanel.popupShown = false;
	}
}

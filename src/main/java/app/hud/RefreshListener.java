/*
 * Refreshes the HUD's buttons and then its gift button; unlike the other listeners here, it leaves
 * the event unconsumed.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;

final class RefreshListener implements ActionListener
{
	final MainHud panel;
	
	RefreshListener(MainHud panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(Object source, Event event)
	{
		panel.refreshButtons();
		panel.refreshGiftButton();
	}
}

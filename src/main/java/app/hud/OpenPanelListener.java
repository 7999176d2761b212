/*
 * Shows the BuyStaminaDialog singleton whenever it fires and consumes the event.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;

final class OpenPanelListener implements ActionListener
{
	final MainHud panel;
	
	OpenPanelListener(MainHud panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(Object source, Event event)
	{
		final BuyStaminaDialog dialog = BuyStaminaDialog.getInstance();
		dialog.show();
		
		event.consume();
	}
}

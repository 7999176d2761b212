/*
 * Toggles the HUD's guide label and its backing together. Both follow the label's current
 * visibility so they stay in step, and the event is consumed.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;

final class ToggleVisibilityListener implements ActionListener
{
	final MainHud panel;
	
	ToggleVisibilityListener(MainHud panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(Object source, Event event)
	{
		if (panel.guideLabel.isVisible())
		{
			panel.guideLabel.setVisible(false);
			panel.guideBack.setVisible(false);
		}
		else
		{
			panel.guideLabel.setVisible(true);
			panel.guideBack.setVisible(true);
		}
		
		event.consume();
	}
}

/*
 * Handles a click on an item slot widget: it reads the slot from the widget's tag, runs an
 * ActionTask built from the slot reward's minimum value at once, then dismisses the slot from the
 * HUD.
 */
package app.hud;

import app.task.ActionTask;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.FrameWidget;

final class ItemUseListener implements ActionListener
{
	final MainHud panel;
	
	ItemUseListener(MainHud panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(Object source, Event event)
	{
		FrameWidget item = (FrameWidget)source;
		MainHud.ItemSlot slot = (MainHud.ItemSlot)item.getTag(); 
		{
			ActionTask task = new ActionTask(slot.reward.getMinValue());
			// The task is invoked directly, with a null source and a null event.
			task.onAction(null, null);
		}
		
		MainHud.dismissSlot(panel, slot);
		event.consume();
	}
}

/*
 * Passes a click on a task row to TaskScreen.showTask, which fills the details and moves the
 * highlight, then consumes the event.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.RichText;

final class TaskSelectListener implements ActionListener
{
	final TaskScreen taskScreen;
	
	TaskSelectListener(TaskScreen taskScreen)
	{
		this.taskScreen = taskScreen;
	}
	
	@Override
	public final void onAction(Object source, Event event)
	{
		RichText item = (RichText)source;
		taskScreen.showTask(item);
		event.consume();
	}
}

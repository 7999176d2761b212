/*
 * Handles the task screen's mission button: it reads the TextRecord that showTask stored as the
 * button's tag and sends a request whose new record carries only that task's code, then closes the
 * screen.
 */
package app.hud;

import com.app.records.TextRecord;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.view.Tagged;

import mapp.access.GameLoop;

final class TaskAcceptListener implements ActionListener
{
	final TaskScreen taskScreen;
	
	TaskAcceptListener(TaskScreen taskScreen)
	{
		this.taskScreen = taskScreen;
	}
	
	@Override
	public final void onAction(Object source, Event event)
	{
		Tagged item = (Tagged)source;
		TextRecord info = (TextRecord)item.getTag();
		
		// With no tag, nothing is sent and the screen stays open, but the event is still consumed.
		if (info != null)
		{
			Packet packet = Packet.newRequest((short)-28664);
			TextRecord task = new TextRecord();
			task.setCode(info.getCode());
			task.enableCode();
			packet.setPayload(task);
			GameLoop.getInstance().sendRequest(packet);
			
			taskScreen.close();
		}
		
		event.consume();
	}
}

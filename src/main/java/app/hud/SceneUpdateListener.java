/*
 * Takes a network packet event, parses the packet into a new Archive and queues it on the HUD's
 * scene, then consumes the event. The event must be a PacketEvent or the cast fails.
 */
package app.hud;

import com.a.records.Archive;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class SceneUpdateListener implements ActionListener
{
	final MainHud panel;
	
	SceneUpdateListener(MainHud panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(Object source, Event event)
	{
		Packet packet = ((PacketEvent)event).packet;
		Archive archive = new Archive();
		packet.parse(archive);
		panel.scene.queueUpdate(archive);
		event.consume();
	}
}

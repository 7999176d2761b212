/*
 * Handles a packet answer for a FormationPanel: it parses the packet into a new Metadata, passes
 * that to setFormation, hides the panel's wait label and consumes the event.
 */
package app.chat;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.app.protocol.Metadata;

final class RefreshListener implements ActionListener {

	RefreshListener(FormationPanel container){
		this.container = container;
	}
	
	final FormationPanel container;
	
	
	@Override
	public void onAction(Object sender, Event action) {
		final Packet packet = ((PacketEvent)action).packet;
		
		final Metadata values = new  Metadata();
		
		
		packet.parse(values);
		this.container.setFormation(values);
		this.container.waitLabel.setVisible(false);
		action.consume();
	}

}

/*
 * Sends request -24558, the same one ApplyGuildListener sends, for the record tagged on a list
 * row's apply button, which GuildListWindow's adapter sets only while the character's guild id is
 * not above zero.
 */
package app.dinner.event;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.SpriteButton;
import com.a.model.RecordInfo;
import mapp.access.GameLoop;

final class GuildApproveListener implements ActionListener {
	final GuildListWindow owner;
	GuildApproveListener(GuildListWindow owner) {
		this.owner = owner;
	}
	public final void onAction(Object source, Event event) {
		Packet packet = Packet.newRequest((short) -24558);
		RecordInfo guild = (RecordInfo)((SpriteButton)source).getTag();
		// reset followed by markPresent(1) leaves only field 1 marked in the outgoing record.
		guild.reset();
		guild.markPresent(1);
		packet.setPayload(guild);
		GameLoop.getInstance().sendRequest(packet);
		event.consume();
	}
}

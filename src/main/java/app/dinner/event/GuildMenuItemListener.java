/*
 * Performs the menu action whose index is tagged on the pressed button, for the member packet
 * stored as GuildMenuWindow's tag. The index matches the position in GuildMenuWindow.menuLabels,
 * since the adapter sets both text and tag from it. Index 0 goes to DeployWnd, 1 sends request
 * 4147, and 2 to 5 each send request -24568 wrapping the member's record with a different type
 * byte. Every branch ends by clearing the top view and emptying the menu, as
 * GuildMenuWindow.canDrag does.
 */
package app.dinner.event;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.partner.DeployWnd;
import app.ui.SpriteButton;
import com.data.records.ExtendedSparseRecord;
import mapp.access.GameLoop;

final class GuildMenuItemListener implements ActionListener {
	final GuildMenuWindow owner;

	GuildMenuItemListener(GuildMenuWindow owner) {
		this.owner = owner;
	}

    public final void onAction(Object source, Event event) {
        Byte typeIndex = (Byte) ((SpriteButton) source).getTag();
        com.a.model.Packet guild = (com.a.model.Packet) GuildMenuWindow.instance.getTag();
        Packet packet;
        ExtendedSparseRecord payload;
        com.a.model.Packet memberRequest;
        switch (typeIndex.byteValue()) {
		case 0:
            // Only the version of the member's record is passed on.
            DeployWnd.getInstance().requestDeployInfo(guild.getPayload().getVersion());
			break;
		case 1:
			packet = Packet.newRequest((short) 4147);
            // A fresh record carrying just the version, with field 1 marked present.
            payload = new ExtendedSparseRecord();
            payload.setVersion(guild.getPayload().getVersion());
            payload.addPresence(1);
            packet.setPayload(payload);
            GameLoop.getInstance().sendRequest(packet);
			break;
		case 2:
            // Indexes 2, 3, 4 and 5 send type 0, 2, -1 and 1 respectively; the rest of the request
            // is built the same way.
            memberRequest = new com.a.model.Packet();
            memberRequest.setType((byte) 0);
            payload = guild.getPayload();
            payload.clearPresence();
            payload.addPresence(1);
            memberRequest.setPayload(payload);
            // enableTypeAndPayload is called after both values are set, as in each of these
            // branches.
            memberRequest.enableTypeAndPayload();
			packet = Packet.newRequest((short) -24568);
            packet.setPayload(memberRequest);
            GameLoop.getInstance().sendRequest(packet);
			break;
		case 3:
            memberRequest = new com.a.model.Packet();
            memberRequest.setType((byte) 2);
            payload = guild.getPayload();
            payload.clearPresence();
            payload.addPresence(1);
            memberRequest.setPayload(payload);
            memberRequest.enableTypeAndPayload();
			packet = Packet.newRequest((short) -24568);
            packet.setPayload(memberRequest);
            GameLoop.getInstance().sendRequest(packet);
			break;
		case 4:
            memberRequest = new com.a.model.Packet();
            memberRequest.setType((byte) -1);
            payload = guild.getPayload();
            payload.clearPresence();
            payload.addPresence(1);
            memberRequest.setPayload(payload);
            memberRequest.enableTypeAndPayload();
			packet = Packet.newRequest((short) -24568);
            packet.setPayload(memberRequest);
            GameLoop.getInstance().sendRequest(packet);
			break;
		case 5:
            memberRequest = new com.a.model.Packet();
            memberRequest.setType((byte) 1);
            payload = guild.getPayload();
            payload.clearPresence();
            payload.addPresence(1);
            memberRequest.setPayload(payload);
            memberRequest.enableTypeAndPayload();
			packet = Packet.newRequest((short) -24568);
            packet.setPayload(memberRequest);
            GameLoop.getInstance().sendRequest(packet);
		}
		// An index outside 0 to 5 sends nothing but still tears the menu down.
		ScreenStack.getInstance().clearTopView();
		this.owner.menuItems.clear();
		this.owner.menuList.refresh();
		event.consume();
	}
}

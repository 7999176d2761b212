/*
 * Sends request -24558 for the record currently shown in GuildDetailWindow when the button this
 * listener is attached to is pressed.
 */
package app.dinner.event;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import com.a.model.RecordInfo;
import mapp.access.GameLoop;

final class ApplyGuildListener implements ActionListener {
    final GuildDetailWindow owner;
    ApplyGuildListener(GuildDetailWindow owner) {
        this.owner = owner;
    }
    public final void onAction(Object source, Event event) {
        // Reads the record from the static detail window rather than from the button; after
        // findFocusParent clears the tag it is null and nothing is sent.
        if(GuildDetailWindow.instance.getTag() != null) {
            GuildDetailWindow window = owner;
            RecordInfo guild = (RecordInfo)GuildDetailWindow.instance.getTag();
            Packet packet = Packet.newRequest((short) -24558);
            guild.reset();
            guild.markPresent(1);
            packet.setPayload(guild);
            GameLoop.getInstance().sendRequest(packet);
        }
        event.consume();
    }
}

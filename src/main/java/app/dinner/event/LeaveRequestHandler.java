/*
 * Action listener that sends request -24556 through the game loop. It first tells the top screen
 * layer to wait for -24556 and -24557, so the wait exists before the request leaves, and then
 * consumes the event.
 */
package app.dinner.event;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.bus.ScreenStack;
import mapp.access.GameLoop;

final class LeaveRequestHandler implements ActionListener {
    final GuildManageWindow owner;

    LeaveRequestHandler(GuildManageWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object sender, Event evt) {
        ScreenStack.getInstance().getLayer().waitFor((short) -24556, (short) -24557);
        
        Packet request = Packet.newRequest((short) -24556);
        GameLoop.getInstance().sendPacket(request);
        evt.consume();
    }
}

/*
 * Decodes a mission packet into a fresh WidgetSlot, dispatches it to the mission page, then shows
 * that page and consumes the event.
 */
package app.hud;

import com.a.ui.WidgetSlot;
import app.dispatch.Event;
import app.io.Packet;

final class MissionDataHandler implements app.events.ActionListener {
    final MainHud owner;
    MissionDataHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        // args must be a PacketEvent, or this cast throws.
        final Packet packet = ((app.dispatch.net.PacketEvent)args).packet;
        final WidgetSlot record = new WidgetSlot();
        // The new record is filled in place from the packet before it is dispatched.
        packet.parse(record);
        // The parsed mission data is dispatched first, then the page reloads.
        app.guide.MissionPage.getInstance().dispatchEvent(record);
        app.guide.MissionPage.getInstance().show();
        args.consume();
    }
}

/*
 * Listener that NavigationLayer.centerOnRoute passes to the user marker's moveTo. When it fires
 * and the battle screen is idle, it finds the depth-16 route item. If the marker is within 100
 * pixels of it on both axes, it sends a command and a request packet, unless a screen-stack layer
 * is active. Otherwise it asks the owner to center on the route again.
 */
package app.overlay;

import app.arena.BossBattleScreen;
import app.bus.ScreenStack;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class DistanceCheckCallback implements ActionListener
{
    final NavigationLayer owner;

    DistanceCheckCallback(final NavigationLayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(final Object o, final Event event) {
        if (!BossBattleScreen.getInstance().isIdle()) {
            return;
        }
        final TextSprite routeItem = this.owner.findRouteItem();
        if (routeItem != null) {
            final float dx = Math.abs(this.owner.userMarker.x - routeItem.x);
            final float dy = Math.abs(this.owner.userMarker.y - routeItem.y);
            // Both gaps must be under 100. A marker at (150,40) and an item at (60,10) give dx 90
            // and dy 30, so the packets go out. A marker at (170,40) gives dx 110, so it recenters
            // instead.
            if (dx < 100.0f && dy < 100.0f) {
                if (!ScreenStack.getInstance().isLayerActive()) {
                    ScreenStack.getInstance().getLayer().sendCommand((short)(-18151), (short)12289);
                    final Packet request = Packet.newRequest((short)(-18151));
                    GameLoop.getInstance().sendPacket(request);
                }
            }
            else {
                this.owner.centerOnRoute();
            }
        }
    }
}

/*
 * Sends each update to the boss battle or to the main HUD, depending on which is shown.
 */
package app.handler;

import app.overlay.NavigationLayer;
import app.arena.BossBattleScreen;
import app.hud.MainHud;
import com.a.records.Archive;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class PushHandler implements ActionListener {
    final HandlerRegistry owner;

    PushHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        // BossBattleScreen takes priority: the packet is parsed into an Archive, queued on
        // NavigationLayer and the event completed, so MainHud never sees it.
        if (BossBattleScreen.getInstance().isShown()) {
            Packet packet = ((PacketEvent) event).packet;
            Archive update = new Archive();
            packet.parse(update);
            NavigationLayer.getInstance().queueUpdate(update);
            event.complete();
            return;
        }
        // Otherwise the unparsed event goes to MainHud's sceneUpdateListener with a null source;
        // if neither screen is shown, nothing happens.
        if (MainHud.getInstance().isShown()) {
            MainHud.getInstance().sceneUpdateListener.onAction(null, event);
        }
    }
}

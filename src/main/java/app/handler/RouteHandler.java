/*
 * Parses a Header and uses its kind to open one of three loading screens: kind 4 opens the
 * LoadingPanel, kind 3 the LoadingScene, and any other kind the LoadingDialog. Each branch first
 * returns if its screen is already shown. Otherwise it closes all screens, resets the target,
 * hands it the header and calls acquireOrQueue.
 */
package app.handler;

import app.arena.LoadingPanel;
import app.battle.flow.LoadingScene;
import app.hud.LoadingDialog;
import com.a.records.Header;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.bus.ScreenStack;
import mapp.cache.ImageManager;

final class RouteHandler implements ActionListener {
    final HandlerRegistry owner;

    RouteHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        Header header = new Header();
        packet.parse(header);
        if (header.getKind() == 4) {
            if (LoadingPanel.getInstance().isShown()) {
                // The early return also skips event.complete(), so a repeated route while this
                // screen is up leaves the event as it was.
                return;
            }
            ScreenStack.getInstance().closeAll();
            LoadingPanel.getInstance().reset();
            LoadingPanel.getInstance().initSceneMapData(header);
            LoadingPanel.getInstance().acquireOrQueue();
        } else if (header.getKind() != 3) {
            if (LoadingDialog.getInstance().isShown()) {
                return;
            }
            ScreenStack.getInstance().closeAll();
            // Only the LoadingDialog branch frees all cached images before loading; kind 0 or kind
            // 5, for example, lands here.
            ImageManager.freeAll();
            LoadingDialog.getInstance().resetState();
            LoadingDialog.getInstance().setMapData(header);
            LoadingDialog.getInstance().acquireOrQueue();
        } else {
            if (LoadingScene.getInstance().isShown()) {
                return;
            }
            ScreenStack.getInstance().closeAll();
            LoadingScene.getInstance().reset();
            LoadingScene.getInstance().addBrush(header);
            LoadingScene.getInstance().acquireOrQueue();
        }
        event.complete();
    }
}

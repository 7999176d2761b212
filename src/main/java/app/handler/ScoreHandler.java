/*
 * Parses a Frame from the packet and passes it to initActors only while LoadingScene is shown; the
 * event completes either way, so a frame that arrives while the scene is hidden is dropped.
 */
package app.handler;

import app.battle.flow.LoadingScene;
import com.data.frame.Frame;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class ScoreHandler implements ActionListener {
    final HandlerRegistry owner;

    ScoreHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        Frame frame = new Frame();
        packet.parse(frame);
        if (LoadingScene.getInstance().isShown()) {
            LoadingScene.getInstance().initActors(frame);
        }
        event.complete();
    }
}

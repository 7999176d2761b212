/*
 * Parses a Group from the packet and routes it by its level to one loading screen's actor setup,
 * completing the event in every branch.
 */
package app.handler;

import app.arena.LoadingPanel;
import app.hud.LoadingDialog;
import com.a.records.Group;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class ModeHandler implements ActionListener {
    final HandlerRegistry owner;

    ModeHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        Group list = new Group();
        packet.parse(list);
        // Level 0 goes to LoadingDialog.setActors and level 1 to LoadingPanel.initActors; a hidden
        // target or any other level drops the parsed group, so level 2, for example, only
        // completes the event.
        switch (list.getLevel()) {
            case 0:
                if (LoadingDialog.getInstance().isShown()) {
                    LoadingDialog.getInstance().setActors(list);
                }
                break;
            case 1:
                if (LoadingPanel.getInstance().isShown()) {
                    LoadingPanel.getInstance().initActors(list);
                }
                break;
            default:
                break;
        }
        event.complete();
    }
}

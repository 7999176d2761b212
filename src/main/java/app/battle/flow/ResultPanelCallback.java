/*
 * Button and countdown listener for ResultPanel: sends request 24578, stops the countdown and
 * detaches itself, then closes the panel. The event may be null and is consumed only when present.
 */
package app.battle.flow;

import mapp.access.GameLoop;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;

final class ResultPanelCallback implements ActionListener {
    final ResultPanel panel;

    ResultPanelCallback(ResultPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = Packet.newRequest((short)24578);
        GameLoop.getInstance().sendRequest(packet);
        this.panel.content.setFinishListener(null);
        this.panel.content.setRemainingTime(0L);
        this.panel.close();
        if (event != null) {
            event.consume();
        }

    }
}

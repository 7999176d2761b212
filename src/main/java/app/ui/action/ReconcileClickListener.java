/*
 * Handles the reconcile button on GrudgePanel's tab 0: it closes the panel, sends a layer message
 * through ScreenStack, then sends a request whose Frame carries values from the tagged entry.
 */
package app.ui.action;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.view.Widget;
import com.a.codec.Attributes;
import com.data.frame.Frame;
import mapp.access.GameLoop;

final class ReconcileClickListener implements ActionListener {
    final GrudgePanel panel;

    ReconcileClickListener(GrudgePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        Widget w = (Widget) sender;
        Attributes entry = (Attributes) w.getTag();
        this.panel.close();
        ScreenStack.getInstance().getLayer().send((short) 24582, (short) 24577);
        Packet pk = Packet.newRequest((short) 24582);
        Frame frame = new Frame();
        // The entry's weight goes into the frame length and its priority, cast to short, into the
        // frame weight.
        frame.setLength(entry.getWeight());
        frame.setWeight((short) entry.getPriority());
        frame.markDirty();
        pk.setPayload(frame);
        GameLoop.getInstance().sendPacket(pk);
        event.complete();
    }
}

/*
 * Parses an OptionalLabel and shows its label as a toast through ToastDispatcher.show with a null
 * second argument, then completes the event; unlike ProfileHandler, it never reads the label's
 * code.
 */
package app.handler;

import app.toast.ToastDispatcher;
import com.app.entry.OptionalLabel;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class RankHandler implements ActionListener {
    final HandlerRegistry owner;

    RankHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        OptionalLabel label = new OptionalLabel();
        packet.parse(label);
        ToastDispatcher.show(label.getLabel(), null);
        event.complete();
    }
}

/*
 * Parses an OptionalLabel and shows its label in the MessageBox. When a code is present, it
 * removes the item with that id from ScreenStack's current layer, then completes the event.
 */
package app.handler;

import app.hud.MessageBox;
import com.app.entry.OptionalLabel;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.bus.ScreenStack;

final class ProfileHandler implements ActionListener {
    final HandlerRegistry owner;

    ProfileHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        OptionalLabel label = new OptionalLabel();
        packet.parse(label);
        MessageBox.getInstance().showMessage(label.getLabel());
        // hasCode gates getCode, so a label without a code only shows the message.
        if (label.hasCode()) {
            short code = label.getCode();
            ScreenStack.getInstance().getLayer().removeItemById(code);
        }
        event.complete();
    }
}

/*
 * Sends the text typed in the panel's input field as a Label caption with request -17651, then
 * empties the field.
 */
package app.dinner.ui;

import app.events.ActionListener;
import app.io.Packet;
import app.dispatch.Event;
import com.app.item.Label;
import mapp.access.GameLoop;

final class SubmitInputHandler implements ActionListener {
    final DinnerPanel owner;
    SubmitInputHandler(DinnerPanel owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        String text = owner.input.getText();
        // Nothing is sent while stateFlag is 1 or when the text is null or empty, and the event is
        // consumed either way.
        if (owner.stateFlag != 1 && text != null && text.length() > 0) {
            Packet packet = Packet.newRequest((short) -17651);
            Label label = new Label();
            label.setCaption(text);
            label.enableCaption();
            packet.setPayload(label);
            GameLoop.getInstance().sendRequest(packet);
            // The field is cleared only after a send, so blocked text stays in the field.
            owner.input.setText("");
        }
        event.consume();
    }
}

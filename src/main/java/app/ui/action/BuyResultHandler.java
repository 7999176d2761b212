package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;

/**
 * Bound in MartItemDialog to opcode -18682. On that reply it closes the dialog; any other opcode
 * is ignored, and the event is not finished.
 */
final class BuyResultHandler implements ActionListener {
    final MartItemDialog outer;

    BuyResultHandler(MartItemDialog o) {
        outer = o;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        switch (((PacketEvent)ev).packet.getOpcode()) {
            case (short) -18682:
                outer.close();
                break;

            default:

        }
    }
}

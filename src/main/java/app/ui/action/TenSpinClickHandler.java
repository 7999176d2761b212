package app.ui.action;

import app.events.ActionListener;
import app.io.Packet;
import app.bus.ScreenStack;
import app.dispatch.Event;
import mapp.access.GameLoop;

/**
 * Lottery button that maps request opcode -18426 to reply -18425 on the top layer, then sends the
 * request. MessageDispatcher answers -18425 by refilling the slots and starting the flash.
 */
final class TenSpinClickHandler implements ActionListener {
    final LotteryPanel outer;

    TenSpinClickHandler(LotteryPanel panel) {
        outer = panel;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        // Sends nothing while the panel is spinning or finishing. The event is finished
        // either way.
        if (!outer.spinning && !outer.finishing) {
            ScreenStack.getInstance().getLayer().
                    mapAction(
                            (short) -18426,
                            (short) -18425);
            Packet pk = Packet.newRequest((short) -18426);
            GameLoop.getInstance().send(pk);
        }
        ev.finish();
    }
}

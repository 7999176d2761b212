/*
 * Handles a press on the lottery panel's spin control. While the panel is neither spinning nor
 * finishing, it pairs request code -18428 with reply code -18427 on the screen stack's layer and
 * sends a bare -18428 request; the event is consumed in either case.
 */
package app.ui.action;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;

final class SpinClickHandler implements ActionListener {
    final LotteryPanel owner;

    SpinClickHandler(LotteryPanel lotteryPanel) {
        this.owner = lotteryPanel;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        if (!this.owner.spinning && !this.owner.finishing) {
            ScreenStack.getInstance().getLayer().bindKey((short) -18428, (short) -18427);
            mapp.access.GameLoop.getInstance().sendRequest(Packet.newRequest((short) -18428));
        }
        event.consume();
    }
}

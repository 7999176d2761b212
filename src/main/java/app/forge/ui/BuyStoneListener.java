/*
 * On a press it passes ids -18681 and -18680 to the top layer's sendMessage, then sends an empty
 * request packet with id -18681 through GameLoop.
 */
package app.forge.ui;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import mapp.access.GameLoop;

final class BuyStoneListener implements ActionListener {
    final ForgeScreen screen;
    BuyStoneListener(ForgeScreen screen){
        this.screen = screen;
    }

    @Override
    public final void onAction(Object source, Event event) {
        ScreenStack.getInstance().getLayer().sendMessage((short)-18681,(short) -18680);
        Packet box = Packet.newRequest((short) -18681);
        GameLoop.getInstance().sendRequest(box);
    }
}

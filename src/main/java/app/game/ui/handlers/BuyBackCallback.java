/*
 * Builds a buy-back request for the item passed as the sender argument and queues it on the game
 * loop. ShopPage owns one instance, and SelectCallback and DropCallback call it directly.
 */
package app.game.ui.handlers;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import com.app.protocol.Metadata;
import mapp.access.GameLoop;

/**
 * Sends a buy-back request for a Metadata. It never completes the event, so callers pass null.
 */
final class BuyBackCallback implements ActionListener {
    BuyBackCallback(final ShopPage page) {
        this.page = page;
    }

    @Override
    public final void onAction(final Object item, final Event event) {
        final Metadata metadata = (Metadata) item;
        ScreenStack.getInstance().getLayer().setRange((short) 4124, (short) 4127);
        final Packet create = Packet.newRequest((short) 4124);
        // The flags are reset and set to 1 before the item becomes the payload, the same step
        // every Metadata sender in these handlers takes.
        metadata.clearFlags();
        metadata.addFlags(1);
        create.setPayload(metadata);
        GameLoop.getInstance().sendRequest(create);
    }

    final ShopPage page;
}

package app.hud;

import com.app.records.FlagBlock;
import app.dispatch.Event;
import app.io.Packet;

/**
 * Parses the packet carried by a packet event into a fresh FlagBlock, passes it to the owner
 * scene's onPosition and consumes the event. Events that are not PacketEvent make the cast throw.
 */
final class ReplyPacketHandler implements app.events.ActionListener {
    final MainHud owner;
    ReplyPacketHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        final Packet packet = ((app.dispatch.net.PacketEvent)args).packet;
        final FlagBlock answer = new FlagBlock();
        packet.parse(answer);
        owner.scene.onPosition(answer);
        args.consume();
    }
}

package app.hud;

import com.model.task.TaskReply;
import app.dispatch.Event;
import app.io.Packet;

final class ReplyPacketHandler implements app.events.ActionListener {
    final MainHud owner;
    ReplyPacketHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        // Args must be a PacketEvent; the parsed TaskReply goes straight to the scene's flag
        // update.
        final Packet packet = ((app.dispatch.net.PacketEvent)args).packet;
        final TaskReply answer = new TaskReply();
        packet.parse(answer);
        owner.scene.applyFlags(answer);
        args.consume();
    }
}

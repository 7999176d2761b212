package app.hud;

import com.a.text.MetadataBundle;
import com.a.text.LocalizedText;
import app.dispatch.Event;
import app.io.Packet;

/**
 * Routes server packets by opcode to HUD features: a localized text for the task popup, an item
 * bundle for the slide view, an effect playback, two kinds of task effect and a guide lookup by
 * name. Opcodes not listed still reach consume, so they are dropped silently.
 */
final class ServerMessageDispatcher implements app.events.ActionListener {
    final MainHud owner;
    ServerMessageDispatcher(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        final Packet packet = ((app.dispatch.net.PacketEvent)args).packet;
        // Opcodes that carry data are parsed into a new object before use; 28678, 28679 and 28680
        // read no payload.
        switch (packet.getOpcode()) {
        case -16126:
            final LocalizedText message = new LocalizedText();
            packet.parse(message);
            app.guide.TaskPopup.getInstance().dispatchEvent(message);
            break;
        case -16127:
            final MetadataBundle item = new MetadataBundle();
            packet.parse(item);
            app.hud.ItemSlideView.getInstance().showItem(item);
            break;
        case 28678:
            app.hud.EffectScreen.getInstance().playEffect();
            break;
        // 28679 and 28680 differ only in the byte passed to showTaskEffect, 0 or 1.
        case 28679:
            MainHud.showTaskEffect(owner, (byte)0);
            break;
        case 28680:
            MainHud.showTaskEffect(owner, (byte)1);
            break;
        // Only the parsed bundle's name is used, as the key for the guide.
        case -16124:
            final MetadataBundle rule = new MetadataBundle();
            packet.parse(rule);
            MainHud.showGuide(owner, rule.getName());
            break;
        }
        args.consume();
    }
}

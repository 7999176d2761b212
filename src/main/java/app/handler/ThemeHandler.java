package app.handler;

import app.game.PanelCache;
import app.chat.ChatWindow;
import com.app.meta.MetaRecord;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class ThemeHandler implements ActionListener {
    final HandlerRegistry owner;

    ThemeHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        MetaRecord data = new MetaRecord();
        packet.parse(data);
        // Panel 10 is opened before getPanel, so the ChatWindow cast and addMessage act on it, as in
        // SettingsHandler.
        PanelCache.instance.openPanel((byte) 10, false);
        ((ChatWindow) PanelCache.instance.getPanel((byte) 10)).addMessage(data);
        event.complete();
    }
}

/*
 * Parses the character record into InventoryManager, then runs startup steps in order. It sets the
 * packet sequence from the record's version, opens and resets panel 10 as a ChatWindow, starts
 * list polling, and forwards the event to GameInitializer's handler if one is set.
 */
package app.handler;

import app.game.GameInitializer;
import app.game.InventoryManager;
import app.game.PanelCache;
import app.chat.ChatWindow;
import app.ui.screen.ListRequestManager;
import com.data.records.ExtendedSparseRecord;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class SettingsHandler implements ActionListener {
    final HandlerRegistry owner;

    SettingsHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        InventoryManager.INSTANCE.character = new ExtendedSparseRecord();
        packet.parse(InventoryManager.INSTANCE.character);
        // The sequence is read from the freshly parsed record, so parsing must finish before
        // setSequence is called.
        Packet.setSequence(InventoryManager.INSTANCE.character.getVersion());
        PanelCache.instance.openPanel((byte) 10, false);
        ((ChatWindow) PanelCache.instance.getPanel((byte) 10)).reset();
        ListRequestManager.INSTANCE.startPolling();
        if (GameInitializer.getHandler() != null) {
            GameInitializer.getHandler().onAction(source, event);
        }
        event.complete();
    }
}

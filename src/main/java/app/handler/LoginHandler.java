/*
 * Parses a GroupList from com.app.model2, not the com.app.part type AlertHandler uses, and passes
 * it to InventoryManager.INSTANCE.setEffects; the method returns without calling event.complete().
 */
package app.handler;

import app.game.InventoryManager;
import com.app.model2.GroupList;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;

final class LoginHandler implements ActionListener {
    final HandlerRegistry owner;

    LoginHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        GroupList data = new GroupList();
        ((PacketEvent) event).packet.parse(data);
        InventoryManager.INSTANCE.setEffects(data);
    }
}

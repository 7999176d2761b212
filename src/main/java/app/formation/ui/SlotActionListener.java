/*
 * Dispatches formation reply packets by opcode. A 4120 reply is parsed into a ConfigBlock and
 * applied as an item update, a 4122 reply is applied as an item removal, and any other opcode is
 * ignored. The event is consumed in every case, unknown opcodes included.
 */
package app.formation.ui;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.app.part.ConfigBlock;

final class SlotActionListener implements ActionListener {
    final FormationWindow owner;

    SlotActionListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        switch (packet.getOpcode()) {
            case 4120: {
                ConfigBlock update = new ConfigBlock();
                packet.parse(update);
                this.owner.applyItemUpdate(update);
                break;
            }
            case 4122: {
                ConfigBlock remove = new ConfigBlock();
                packet.parse(remove);
                this.owner.applyItemRemove(remove);
                break;
            }
            default:
                break;
        }
        event.consume();
    }
}

/*
 * Sends request 4119 for the formation block stored on the owner's selected cell, after
 * registering 4120 as the expected reply, which is the opcode SlotActionListener applies as an
 * item update. The stored block itself is reset and flagged before it is sent. With no block
 * selected nothing is sent, but the event is still consumed.
 */
package app.formation.ui;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import com.app.part.ConfigBlock;
import mapp.access.GameLoop;

final class UpgradeFormationListener implements ActionListener {
    final FormationWindow owner;

    UpgradeFormationListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        ConfigBlock block = (ConfigBlock) this.owner.selectedFormation.getData();
        if (block != null) {
            ScreenStack.getInstance().getLayer().expectReply((short) 4119, (short) 4120);
            Packet packet = Packet.newRequest((short) 4119);
            block.reset();
            block.flagWidth();
            packet.setPayload(block);
            GameLoop.getInstance().sendRequest(packet);
        }
        event.consume();
    }
}

/*
 * Routes incoming packets for the dinner panel by opcode. Each known case parses the packet into a
 * fresh data object and hands it to the owning panel, and every packet, known or not, is consumed
 * at the end.
 */
package app.dinner.ui;

import app.events.ActionListener;
import app.io.Packet;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import com.app.item.Equipment;
import com.app.item.Label;
import com.app.item.ViewFlags;

final class MessageDispatcher implements ActionListener {
    final DinnerPanel owner;
    MessageDispatcher(DinnerPanel owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        switch (packet.getOpcode()) {
            // Full reward sync: both pending-reward flags are set, then the freshly parsed
            // ViewFlags goes to updateRewards as is.
            case -17657: {
                ViewFlags syncInfo = new ViewFlags();
                packet.parse(syncInfo);
                DinnerPanel.setPendingSecondReward(owner);
                DinnerPanel.setPendingFirstReward(owner);
                owner.updateRewards(syncInfo);
                break;
            }
            // Partial sync: only the fields present in the packet are merged into
            // owner.rewardInfo, and each one sets its own pending flag. updateRewards runs once,
            // and only if at least one field arrived.
            case -17656: {
                ViewFlags syncInfo = new ViewFlags();
                packet.parse(syncInfo);
                boolean changed = false;
                if (syncInfo.hasMinValue()) {
                    DinnerPanel.setPendingFirstReward(owner);
                    owner.rewardInfo.setMinValue(syncInfo.getMinValue());
                    changed = true;
                }
                if (syncInfo.hasMaxValue()) {
                    DinnerPanel.setPendingSecondReward(owner);
                    owner.rewardInfo.setMaxValue(syncInfo.getMaxValue());
                    changed = true;
                }
                if (changed) owner.updateRewards(owner.rewardInfo);
                break;
            }
            // Carries no body to parse; it only asks the panel to run requestAcquire.
            case -17648: {
                owner.requestAcquire();
                break;
            }
            // The parsed Equipment is applied through DinnerPanel's static applyUpdate helper.
            case -17655: {
                Equipment eq = new Equipment();
                packet.parse(eq);
                DinnerPanel.applyUpdate(owner, eq);
                break;
            }
            // The parsed Label is handed to DinnerPanel.appendChat.
            case -17650: {
                Label label = new Label();
                packet.parse(label);
                DinnerPanel.appendChat(owner, label);
                break;
            }
        }
        // Reached for opcodes with no case too, so those are consumed without any effect.
        event.consume();
    }
}

/*
 * Handles lottery replies for LotteryPanel. Each event's packet is parsed into a new MetaBlock,
 * and the opcode picks the branch.
 */
package app.ui.action;

import app.events.ActionListener;
import app.game.TeamData;
import app.io.Packet;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import com.app.meta2.MetaBlock;

final class MessageDispatcher implements ActionListener {
    final LotteryPanel outer;

    MessageDispatcher(LotteryPanel panel) {
        outer = panel;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        Packet pk = ((PacketEvent)ev).packet;
        MetaBlock mb = new MetaBlock();
        switch (pk.getOpcode()) {
            // This opcode and -18425 both replace TeamData's slots and reset the grid, but only
            // when the block has segments. This one then starts a spin at the first filled slot.
            case (short)-18427:
                pk.parse(mb);
                if (mb.hasSegments()) {
                    TeamData.instance.setSlots(mb.getSegments());
                    LotteryPanel.resetGrid(outer);
                    LotteryPanel.startSpin(outer,
                            TeamData.instance.findFirstFilled());
                }
                break;
            // This is the reply that TenSpinClickHandler maps its request to; here the refill is
            // followed by a flash instead of a spin.
            case (short)-18425:
                pk.parse(mb);
                if (mb.hasSegments()) {
                    TeamData.instance.setSlots(mb.getSegments());
                    LotteryPanel.resetGrid(outer);
                    LotteryPanel.startFlash(outer);
                }
                break;
            case (short)-18429:
                // The parsed block goes to TeamData.setCallback without a segment check, then the
                // panel info is refreshed.
                pk.parse(mb);
                TeamData.instance.setCallback(mb, false);
                LotteryPanel.refreshInfo(outer);
                break;
            default:
        }
    }
}

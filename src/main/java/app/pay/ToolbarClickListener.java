/*
 * Dispatches packet replies by opcode. For -18942 it parses a Block and, when the block's kind
 * differs from GameStateSync's stored pet id, stores it and calls refreshMonth on the owning
 * dialog. For -18939 it parses a Record, shows its label as a message and opens the recharge
 * layout. Any other opcode falls through, but the event is still consumed.
 */
package app.pay;

import app.game.GameStateSync;
import com.net.packet.Block;
import com.net.packet.Record;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;

/**
 * 数据包监听器 - 处理 -18942 与 -18939 两种回包
 */
final class ToolbarClickListener implements ActionListener {

    final PayDialog owner;

    ToolbarClickListener(PayDialog dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        // The event must be a PacketEvent; any other event type fails this cast.
        PacketEvent pe = (PacketEvent) event;
        Packet pkt = pe.packet;
        switch (pkt.getOpcode()) {
            case -18942: { // 种类变化时保存并刷新界面
                Block petInfo = new Block();
                pkt.parse(petInfo);
                GameStateSync instance = GameStateSync.instance;
                // An unchanged kind skips both the store and the refresh.
                if (instance.getPetId() != petInfo.getKind()) {
                    instance.setPetInfo(petInfo);
                    this.owner.refreshMonth();
                }
                break;
            }
            case -18939: { // 显示返回的文字
                Record scene = new Record();
                pkt.parse(scene);
                GameStateSync.showMessage(scene.getLabel());
                // The quick recharge's answer leads on to choosing the amount.
                recharge.RechargeActivity.relayout().open();
                break;
            }
        }
        event.consume();
    }
}

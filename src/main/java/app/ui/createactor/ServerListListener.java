/*
 * Decodes packet events carrying opcode 4099 into a GroupedRecordList and passes the result to the
 * server select page. Other opcodes fall through and are ignored.
 */
package app.ui.createactor;

import com.data.records.GroupedRecordList;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;

/**
 * 服务器列表监听器 - 解析数据包 4099 (GroupedRecordList)
 * 解析后调用 ServerSelectPage.setServers 填充数据
 */
final class ServerListListener implements ActionListener {

    final ServerSelectPage owner;

    ServerListListener(ServerSelectPage page) {
        this.owner = page;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        // The cast expects a PacketEvent. This listener never consumes the event, unlike the other
        // listeners in this package.
        PacketEvent pe = (PacketEvent) event;
        Packet pkt = pe.packet;
        switch (pkt.getOpcode()) {
            case 4099: {
                // A new list is built for each 4099 packet, so every call to setServers receives a
                // separate object.
                GroupedRecordList r = new GroupedRecordList();
                pkt.parse(r);
                this.owner.setServers(r);
            }
            break;
            default:
                break;
        }
    }
}

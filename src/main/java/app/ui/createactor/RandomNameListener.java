/*
 * Sends request 4100 on a click and consumes the event. Unlike FriendDeleteHandler, it binds no
 * reply code before sending.
 */
package app.ui.createactor;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import mapp.access.GameLoop;

/**
 * 随机命名按钮监听器 - 请求服务器生成随机名称
 * 发送数据包 ID: 4100
 */
final class RandomNameListener implements ActionListener {

    final CreateActorPage owner;

    RandomNameListener(CreateActorPage page) {
        this.owner = page;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        // Nothing is set on the packet, so only the opcode goes out.
        Packet req = Packet.newRequest((short) 4100);
        GameLoop.getInstance().sendRequest(req);
        event.consume();
    }
}

/*
 * On press, binds -18936 with -18935 on the current ScreenStack layer, then builds a -18936
 * request and sends it through GameLoop, and finally consumes the event.
 */
package app.pay;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.bus.ScreenStack;
import mapp.access.GameLoop;

/**
 * 请求数据监听器 - 绑定回包后发送 -18936 请求
 */
final class HallPacketListener implements ActionListener {

    final PayDialog owner;

    HallPacketListener(PayDialog dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        ScreenStack.getInstance().getLayer().bind((short) -18936, (short) -18935);
        Packet req = Packet.newRequest((short) -18936);
        GameLoop.getInstance().sendRequest(req);
        event.consume();
    }
}

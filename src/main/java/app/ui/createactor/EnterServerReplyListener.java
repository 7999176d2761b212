/*
 * Handles the reply to entering a server in a fixed order. It unbinds 4106, decodes the packet
 * body into a new record, closes every open screen, and then fills and acquires the actor creation
 * page.
 */
package app.ui.createactor;

import com.data.records.ExtendedSparseRecord;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import app.bus.ScreenStack;

/**
 * 进入服务器响应监听器
 * 解除 4106 绑定，关闭所有界面，把返回的名称填入创建角色页面并显示
 */
final class EnterServerReplyListener implements ActionListener {

    final ServerSelectPage owner;

    EnterServerReplyListener(ServerSelectPage page) {
        this.owner = page;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        ScreenStack.getInstance().getLayer().unbind((short) 4106);
        // The cast expects a PacketEvent; any other Event subtype throws ClassCastException here.
        PacketEvent pe = (PacketEvent) event;
        Packet pkt = pe.packet;
        ExtendedSparseRecord data = new ExtendedSparseRecord();
        pkt.parse(data);
        // closeAll runs before the creation page is filled and acquired, not after.
        ScreenStack.getInstance().closeAll();
        CreateActorPage.getInstance().setInputText(data.getTitle());
        CreateActorPage.getInstance().acquireOrQueue();
        event.consume();
    }
}

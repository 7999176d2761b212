/*
 * Handles packets keyed 4101 for CreateActorPage. It parses the payload as an
 * ExtendedSparseRecord, replaces the name field's text with the record's title, and consumes the
 * event; the event must be a PacketEvent.
 */
package app.ui.createactor;

import com.data.records.ExtendedSparseRecord;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;

/**
 * 随机名称返回监听器 - 服务器返回的名称填入输入框
 * 触发:数据包 4101
 */
final class NameChangedListener implements ActionListener {

    final CreateActorPage owner;

    NameChangedListener(CreateActorPage page) {
        this.owner = page;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        PacketEvent pe = (PacketEvent) event;
        Packet pkt = pe.packet;
        ExtendedSparseRecord data = new ExtendedSparseRecord();
        pkt.parse(data);
        this.owner.inputField.setText(data.getTitle());
        event.consume();
    }
}

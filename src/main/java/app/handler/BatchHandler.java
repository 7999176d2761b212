package app.handler;

import app.template.TemplateManager;
import app.hud.LoadingDialog;
import com.zalratec.book.BookIndex;
import com.zalratec.book.Section;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class BatchHandler implements ActionListener {
    final HandlerRegistry owner;

    BatchHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        // Same check as ExportHandler: the dialog takes the raw packet. Otherwise the
        // book is parsed and each section is written as a template.
        if (LoadingDialog.getInstance().isWaitingForPackets()) {
            LoadingDialog.getInstance().onPacket(packet);
        } else {
            BookIndex book = new BookIndex();
            packet.parse(book);
            for (Section section : book.getSections()) {
                TemplateManager.writeTemplate(section);
            }
        }
        // Completed on both paths, unlike ExportHandler.
        event.complete();
    }
}

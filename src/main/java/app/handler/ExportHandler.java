package app.handler;

import app.template.TemplateManager;
import app.hud.LoadingDialog;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class ExportHandler implements ActionListener {
    final HandlerRegistry owner;

    ExportHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        TemplateManager tm = new TemplateManager();
        Packet packet = ((PacketEvent) event).packet;
        // While the dialog waits, it gets the raw packet unparsed. Otherwise the manager loads,
        // refreshes and commits, in that order. The event is never completed here.
        if (LoadingDialog.getInstance().isWaitingForPackets()) {
            LoadingDialog.getInstance().loadResources(packet);
        } else {
            tm.loadSnapshot(packet);
            tm.refresh();
            tm.commit();
        }
    }
}

package app.mount.ui;

import app.game.TabData;
import app.dispatch.Event;
import app.events.ActionListener;

final class MountCloseAction implements ActionListener {
    final MountScreen2 owner;

    MountCloseAction(MountScreen2 screen2) {
        this.owner = screen2;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        this.owner.requestAcquire();
        TabData.instance.request(false);
        event.finish();
    }
}

/*
 * Handles the grid screen's close control: it calls requestAcquire on the owner, requests false
 * from the shared TabData instance, then finishes the event.
 */
package app.mount.ui;

import app.game.TabData;
import app.dispatch.Event;
import app.events.ActionListener;

final class MountCloseAction implements ActionListener {
    final MountGridScreen owner;

    MountCloseAction(MountGridScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        this.owner.requestAcquire();
        TabData.instance.request(false);
        event.finish();
    }
}

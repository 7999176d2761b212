/*
 * Forwards any action to VersionScreen.refreshJoinButton. The screen registers it both as its own
 * press action and as GameInitializer's exit handler.
 */
package app.splash;

import app.events.ActionListener;
import app.dispatch.Event;

final class RefreshListener implements ActionListener {
    final VersionScreen owner;

    RefreshListener(VersionScreen versionScreen) {
        this.owner = versionScreen;
    }

    @Override
    public final void onAction(Object arg0, Event arg1) {
        this.owner.refreshJoinButton();
    }
}

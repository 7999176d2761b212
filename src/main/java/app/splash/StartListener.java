/*
 * Handles the join button on VersionScreen. It sends the login message only while the screen's
 * ready flag is true, and it completes the event either way.
 */
package app.splash;

import app.events.ActionListener;
import app.dispatch.Event;
import login.LoginManager;

final class StartListener implements ActionListener {
    final VersionScreen owner;

    StartListener(VersionScreen versionScreen) {
        this.owner = versionScreen;
    }

    @Override
    public final void onAction(Object arg0, Event arg1) {
        if (this.owner.ready) {
            LoginManager.sendLoginMessage();
        }
        arg1.complete();
    }
}

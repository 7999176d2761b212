/*
 * Reacts to a connection error on VersionScreen. It asks the screen stack's layer to reconnect,
 * shows a toast, and lets the screen either show its join button again or resend the login.
 */
package app.splash;

import app.toast.ToastDispatcher;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.dispatch.Event;

final class ConnectErrorListener implements ActionListener {
    final VersionScreen owner;

    ConnectErrorListener(VersionScreen versionScreen) {
        this.owner = versionScreen;
    }

    @Override
    public final void onAction(Object arg0, Event arg1) {
        ScreenStack.getInstance().getLayer().reconnect((short) 4096);
        ToastDispatcher.show("无法连接服务器", null);
        this.owner.refreshJoinButton();
        arg1.complete();
    }
}

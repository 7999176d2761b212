/*
 * Handles the settings page's URL button. When SettingsScreen.externalLinkListener is set, it
 * calls that listener with null arguments; otherwise it opens a fixed address through
 * GameInitializer. The event is consumed either way.
 */
package app.ui.screen;

import app.game.GameInitializer;
import app.dispatch.Event;
import app.events.ActionListener;

final class UrlClickHandler implements ActionListener {
    final SettingsScreen owner;

    UrlClickHandler(SettingsScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        if (SettingsScreen.externalLinkListener != null) {
            SettingsScreen.externalLinkListener.onAction(null, null);
        } else {
            GameInitializer.openBrowser("http://portal.example/");
        }
        event.consume();
    }
}

/*
 * Handles the settings page's login button. It clears the top view, resets game state, releases
 * rendering and then runs GameInitializer's exit handler with null arguments, in that order,
 * before consuming the event.
 */
package app.ui.screen;

import app.game.GameInitializer;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;

final class LoginClickHandler implements ActionListener {
    final SettingsScreen owner;

    LoginClickHandler(SettingsScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        ScreenStack.getInstance().clearTopView();
        GameInitializer.resetAll();
        mapp.access.GameLoop.getInstance().releaseRender();
        GameInitializer.exitHandler.onAction(null, null);
        event.consume();
    }
}

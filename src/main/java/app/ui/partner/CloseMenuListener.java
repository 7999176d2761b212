/*
 * This is the menu panel's own press action, so a press anywhere on the panel clears the screen
 * stack's top view and completes the event.
 */
package app.ui.partner;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;

final class CloseMenuListener implements ActionListener {
    final MainMenuPanel owner;

    CloseMenuListener(MainMenuPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        ScreenStack.getInstance().clearTopView();
        event.complete();
    }
}

/*
 * Calls onOpen on the BossIntroScreen singleton whenever the action fires, then finishes the
 * event; the stored owner is not consulted.
 */
package app.arena;

import app.dispatch.Event;
import app.events.ActionListener;

final class ResumeListener implements ActionListener {

    final ArenaWindow owner;

    @Override
    public void onAction(Object sender, Event event) {
        BossIntroScreen.getInstance().onOpen();
        event.finish();
    }

    ResumeListener(ArenaWindow window) {
        owner = window;
    }
}

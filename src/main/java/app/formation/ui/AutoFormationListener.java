/*
 * Listener tied to a FormationWindow that jumps its tab list to the first tab and ignores the
 * action while the window cannot be edited.
 */
package app.formation.ui;

import app.dispatch.Event;
import app.events.ActionListener;

/**
 * Selects tab 0, but only while the window is editable.
 */
final class AutoFormationListener implements ActionListener {
    final FormationWindow owner;

    AutoFormationListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        if (this.owner.canEdit) {
            this.owner.tabList.select(0);
        }
    }
}

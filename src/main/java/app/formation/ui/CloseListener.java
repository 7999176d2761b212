package app.formation.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.guide.ActionQueue;

final class CloseListener implements ActionListener {
    final FormationWindow owner;

    CloseListener(FormationWindow window) {
        this.owner = window;
    }

    /**
     * In edit mode the window closes only while closeMark is showing, saving first and then
     * running the next queued action.
     */
    @Override
    public final void onAction(Object source, Event event) {
        if (this.owner.canEdit) {
            if (this.owner.closeMark != null && this.owner.closeMark.isShowing()) {
                this.owner.saveFormation();
                this.owner.close();
                ActionQueue.getInstance().runNext();
            }
        } else {
            this.owner.close();
        }
        // The event may be null, so the null check is needed before consume.
        if (event != null) {
            event.consume();
        }
    }
}

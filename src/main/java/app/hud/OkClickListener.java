/*
 * Handles the OK action of MessageBox: it runs any pending callback once, clears it and closes the
 * box.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;

final class OkClickListener implements ActionListener {
    final MessageBox owner;

    OkClickListener(MessageBox messageBox) {
        this.owner = messageBox;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        if (owner.pendingCallback != null) {
            owner.pendingCallback.onAction(null, null);
        }
        owner.pendingCallback = null;
        owner.close();
        // event is null when the call comes from MessageBox.canDrag.
        if (event != null) {
            event.complete();
        }
    }
}

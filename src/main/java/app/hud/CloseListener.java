/*
 * Press handler for FunctionPanel's item_back widget: it only consumes the event and makes no
 * close or other call.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;

final class CloseListener implements ActionListener
{
    CloseListener(FunctionPanel owner) {
        this.owner = owner;
    }

    final FunctionPanel owner;

    @Override
    public final void onAction(Object sender, Event event) {
        event.consume();
    }
}

/*
 * Handles the chat button on a grudge row: it reads the entry tagged by GrudgePanel's renderer and
 * asks the DeployWnd singleton for deploy info by the entry's offset.
 */
package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;
import app.partner.DeployWnd;
import app.ui.view.Widget;
import com.a.codec.Attributes;

final class ChatClickListener implements ActionListener {
    final GrudgePanel panel;

    ChatClickListener(GrudgePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        Widget w = (Widget) sender;
        Attributes entry = (Attributes) w.getTag();
        DeployWnd.getInstance().requestDeployInfo(entry.getOffset());
        event.complete();
    }
}

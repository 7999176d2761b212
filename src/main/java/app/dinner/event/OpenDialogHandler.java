/*
 * Action listener that builds a new GuildEditWindow, fills it from the owner window's tag, shows
 * it and consumes the event. The tag must be a RecordInfo, or the cast throws ClassCastException.
 */
package app.dinner.event;

import com.a.model.RecordInfo;
import app.events.ActionListener;
import app.dispatch.Event;

final class OpenDialogHandler implements ActionListener {
    final GuildManageWindow owner;

    OpenDialogHandler(GuildManageWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object sender, Event evt) {
        GuildEditWindow editDialog = new GuildEditWindow();
        editDialog.addText((RecordInfo) this.owner.getTag());
        editDialog.show();
        evt.consume();
    }
}

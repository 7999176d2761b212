/*
 * Passes the record shown in the detail window to GuildWindow's addText; when findFocusParent has
 * cleared the tag, the press only consumes the event.
 */
package app.dinner.event;

import app.events.ActionListener;
import app.dispatch.Event;
import com.a.model.RecordInfo;

final class ViewGuildDetailListener implements ActionListener {
    final GuildDetailWindow owner;
    ViewGuildDetailListener(GuildDetailWindow owner) {
        this.owner = owner;
    }
    public final void onAction(Object source, Event event) {
        if(GuildDetailWindow.instance.getTag() != null) {
            RecordInfo guild = (RecordInfo)GuildDetailWindow.instance.getTag();
            GuildWindow.getInstance().addText(guild);
        }
        event.consume();
    }
}

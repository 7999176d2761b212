package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;
import com.app.protocol.EntryItem;

final class SelectionHandler implements ActionListener {
    final PartnersWindow owner;

    SelectionHandler(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        EntryItem item = (EntryItem) ((Widget) sender).getTag();
        // Unequip is sent only for a tagged item that has meta. The event is completed either way.
        if (item != null && item.getMeta() != null) {
            owner.setFocusTarget(item);
        }
        event.complete();
    }
}

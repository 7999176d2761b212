/*
 * Handles a tap on an equipped slot whose tag is an EntryItem: a disabled item that has metadata
 * is handed to the window's unequip handler, and every branch consumes the event.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.ui.view.Widget;
import com.app.protocol.EntryItem;
import app.dispatch.Event;

final class ItemTapHandler implements ActionListener {
    final PartnerWindow owner;

    ItemTapHandler(PartnerWindow owner) { this.owner = owner; }

    @Override
    public final void onAction(Object sender, Event event) {
        EntryItem item = (EntryItem) ((Widget) sender).getTag();
        if (item.isEnabled()) {
            event.consume();
        } else if (item.getMeta() == null) {
            event.consume();
        } else {
            owner.unequipHandler.onAction(item, null);
            event.consume();
        }
    }
}

/*
 * Starts an item drag: the tapped widget's EntryItem tag has its metadata bound, with the widget,
 * into the shared ItemSlotView. Untagged widgets bind nothing, and the event is consumed either
 * way.
 */
package app.game.ui.handlers;

import app.ui.view.Widget;
import app.dispatch.Event;
import app.events.ActionListener;

final class SlotDragHandler implements ActionListener {
    final PartnerWindow owner;

    SlotDragHandler(PartnerWindow owner) { this.owner = owner; }

    @Override
    public final void onAction(Object sender, Event event) {
        Widget v = (Widget) sender;
        com.app.protocol.EntryItem item = (com.app.protocol.EntryItem) v.getTag();
        if (item != null) {
            ItemSlotView.instance.bindItem(item.getMeta(), v);
        }
        event.consume();
    }
}

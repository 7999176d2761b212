/*
 * Finishes a drag that ends over the tab view. The dragged metadata is wrapped in a new EntryItem
 * and sent to unequipHandler with a null event. Only the dragged view's top-left corner is tested,
 * and per android.graphics.Rect a point on the tab view's right or bottom edge counts as outside.
 */
package app.game.ui.handlers;

import android.graphics.Rect;
import app.events.ActionListener;
import app.dispatch.Event;
import app.game.ui.handlers.ItemSlotView;
import com.app.protocol.EntryItem;
import com.app.protocol.Metadata;

final class SlotDropHandler implements ActionListener {
final PartnerWindow outer;
 SlotDropHandler(PartnerWindow window) {
	this.outer = window;
}

	   @Override
	   public final void onAction(Object source, Event event) {
	      if(ItemSlotView.instance.isActive()) {
	         Rect bounds = ItemSlotView.instance.getScreenBounds();
	         Metadata meta = (Metadata)ItemSlotView.instance.getTag();
	         // dropped with its top-left corner inside the tab view
	         if(this.outer.tabView.getScreenBounds().contains(bounds.left, bounds.top)) {
	            // A fresh EntryItem carries the dragged metadata into unequipHandler.
	            EntryItem entry = new EntryItem();
	            entry.setMeta(meta);
	            this.outer.unequipHandler.onAction(entry, null);
	         }

	         // Runs after every drop while the view is active, whether it landed in the tab view
	         // or not; the event is released in all cases.
	         ItemSlotView.instance.requestAcquire();
	      }

	      event.release();
	   }
}

/*
 * Finishes a drag from the shared ItemSlotView. The dragged bounds and metadata are read from it
 * and passed, with a null event, to equipHandler or sellHandler by the rule below; the view is
 * then told to requestAcquire.
 */
package app.game.ui.handlers;

import android.graphics.Rect;
import app.events.ActionListener;
import app.dispatch.Event;
import app.game.ui.handlers.ShopPage;
import com.app.protocol.Metadata;

final class CellDropHandler implements ActionListener {
	final PartnerWindow outer;
	 CellDropHandler(PartnerWindow window) {
		this.outer = window;
	}

	   @Override
	   public final void onAction(Object source, Event event) {
	      if(ItemSlotView.instance.isActive()) {
	         Rect bounds = ItemSlotView.instance.getScreenBounds();
	         Metadata meta = (Metadata)ItemSlotView.instance.getTag();
	         // Outside the shop, overlapping any grid item equips it (equipHandler); with the shop
	         // open, overlapping the shop bounds sells it (sellHandler).
	         if(!ShopPage.getInstance().isActive()) {
	            boolean overlaps = false;

	            // Stops at the first grid item that overlaps, so equipHandler fires at most once
	            // per drop.
	            for(int slot = 0; slot < this.outer.gridItems.length; ++slot) {
	               if(this.outer.gridItems[slot].getScreenBounds().intersect(bounds)) {
	                  overlaps = true;
	                  break;
	               }
	            }

	            if(overlaps) {
	               this.outer.equipHandler.onAction(meta, null);
	            }
	         } else if(bounds.intersect(ShopPage.getInstance().getScreenBounds())) {
	            this.outer.sellHandler.onAction(meta, null);
	         }

	         // Runs after every drop while the view is active, whether or not a handler fired; the
	         // event is released in all cases.
	         ItemSlotView.instance.requestAcquire();
	      }

	      event.release();
	   }
}

/*
 * Routes a tap on a grid cell to one of the window's item handlers according to the cell's
 * metadata mode and flags. It passes a null event, which the sell and use handlers never read.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.view.Widget;
import com.app.protocol.EntryItem;
import com.app.protocol.Metadata;
import app.game.ui.handlers.ShopPage;

final class CellTapHandler implements ActionListener {
	final PartnerWindow outer;
	 CellTapHandler(PartnerWindow window) {
		this.outer = window;
	}

   @Override
   public final void onAction(Object source, Event event) {
      Widget widget = (Widget)source;
      EntryItem entry = (EntryItem)widget.getTag();
      // The widget's tag must be a non-null EntryItem; a cell with no metadata only releases the
      // event.
      if(entry.getMeta() == null) {
         event.release();
      } else {
         Metadata meta = entry.getMeta();
         // First match wins: shop, then mode bits 2 or 4 to equipHandler, then flags 8, 16, 4 to
         // useHandler, then flag 1 to sellHandler; anything else goes nowhere.
         if(ShopPage.getInstance().isActive()) {
        	this.outer.sellHandler.onAction(meta, null);
         } else if((meta.getMode() & 2) != 0) {
            this.outer.equipHandler.onAction(meta, null);
         } else if((meta.getMode() & 4) != 0) {
            this.outer.equipHandler.onAction(meta, null);
         } else {
            short flags = meta.getFlags();
            // Example: flags 9 (8 plus 1) go to useHandler, not sellHandler, because the 8 test
            // comes first.
            if((flags & 8) != 0) {
               this.outer.useHandler.onAction(meta, null);
            } else if((flags & 16) != 0) {
               this.outer.useHandler.onAction(meta, null);
            } else if((flags & 4) != 0) {
               this.outer.useHandler.onAction(meta, null);
            } else if((flags & 1) != 0) {
            	this.outer.sellHandler.onAction(meta, null);
            }
         }

         event.release();
      }
   }
}

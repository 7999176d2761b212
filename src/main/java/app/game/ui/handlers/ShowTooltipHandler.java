/*
 * Shows ItemInfoPopup for a checked cell's metadata, choosing the popup mode from whether the shop
 * page is open. For items with mode bit 2 or 4, it also registers the metadata as pending with
 * ActionDispatcher. The event is never released.
 */
package app.game.ui.handlers;

import android.graphics.Rect;
import app.events.ActionListener;
import app.dispatch.Event;
import app.game.ui.handlers.ShopPage;
import app.forge.ui.ActionDispatcher;
import app.ui.CheckBox;
import com.app.protocol.EntryItem;
import com.app.protocol.Metadata;

final class ShowTooltipHandler implements ActionListener {
	final PartnerWindow outer;
	 ShowTooltipHandler(PartnerWindow window) {
		this.outer = window;
	}

	   @Override
	   public final void onAction(Object source, Event event) {
	      CheckBox checkBox = (CheckBox)source;
	      EntryItem entry = (EntryItem)checkBox.getTag();
	      if(checkBox.isChecked()) {
	         Rect bounds = checkBox.getScreenBounds();
	         if(entry.getMeta() != null) {
	            Metadata meta = entry.getMeta();
	            // Mode 1 is the default; an open shop switches to mode 2 and skips the setPending
	            // calls.
	            byte popupMode = 1;
	            if(ShopPage.getInstance().isActive()) {
	               popupMode = 2;
	            } else if((meta.getMode() & 2) != 0) {
	               // Example: mode 4 with the shop closed calls setPending(meta, 0) and still
	               // opens the popup in mode 1.
	               ActionDispatcher.INSTANCE.setPending(meta, 0);
	            } else if((meta.getMode() & 4) != 0) {
	               ActionDispatcher.INSTANCE.setPending(meta, 0);
	            }

	            // Anchored at the box's right edge, 10 below its top; nothing shows without
	            // metadata or when the box is not checked.
	            ItemInfoPopup.getInstance().showForItem(meta, bounds.right, bounds.top + 10, popupMode);
	         }
	      }

}
}

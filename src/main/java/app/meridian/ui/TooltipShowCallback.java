/*
 * Shows the item info popup for the pressed cell's metadata together with the owner's selected
 * unit. The popup is anchored at the cell's right edge, 10 px below its top, so bounds with right
 * 300 and top 120 give (300, 130). The tag must be a non-null EntryItem.
 */
package app.meridian.ui;

import android.graphics.Rect;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.ui.handlers.ItemInfoPopup;
import app.ui.CheckBox;
import com.app.protocol.EntryItem;
import com.app.protocol.Metadata;

final class TooltipShowCallback implements ActionListener {
	final MeridiansScreen owner;

	TooltipShowCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		EntryItem dto = (EntryItem)((CheckBox)widget).getTag();
		Rect bounds = ((CheckBox)widget).getScreenBounds();
		if(dto.getMeta() != null) {
			Metadata meta = dto.getMeta();
			ItemInfoPopup.getInstance().showForItemWithOwner(owner.selectedUnit, meta, bounds.right, bounds.top + 10);
		}

	}
}

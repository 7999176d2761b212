/*
 * Shows the TooltipView over the source widget when the widget's tag is an EntryItem with
 * metadata. The event is consumed in every case, including empty cells.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;
import com.app.protocol.EntryItem;

final class HoverCallback implements ActionListener {
	final MeridiansScreen owner;

	HoverCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		EntryItem entry = (EntryItem)((Widget)widget).getTag();
		if((entry != null) && (entry.getMeta() != null)) {
			TooltipView.INSTANCE.showFor(entry, ((Widget)widget));
		}

		event.consume();
	}
}

package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;
import com.app.protocol.EntryItem;
import app.ui.CheckBox;

final class RefreshSlotHandler implements ActionListener {
	final PartnerWindow outer;
	 RefreshSlotHandler(PartnerWindow window) {
		this.outer = window;
	}

	   @Override
	   public final void onAction(Object source, Event event) {
	      CheckBox checkBox = (CheckBox)source;
	      EntryItem entry = (EntryItem)checkBox.getTag();
	      // The box's tag must be an EntryItem, or the cast above throws before highlightCell runs.
	      PartnerWindow.highlightCell(checkBox, entry);
	   }
}

/*
 * Starts a drag by binding the metadata of the widget's EntryItem tag, together with the widget,
 * into the shared ItemSlotView. A null tag binds nothing, and the event is released either way.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.view.Widget;
import com.app.protocol.EntryItem;

final class CellDragHandler implements ActionListener {
	final PartnerWindow outer;
	 CellDragHandler(PartnerWindow window) {
		this.outer = window;
	}

	   @Override
	   public final void onAction(Object source, Event event) {
	      Widget widget = (Widget)source;
	      EntryItem entry = (EntryItem)widget.getTag();
	      if(entry != null) {
	    	  ItemSlotView.instance.bindItem(entry.getMeta(), widget);
	      }

	      event.release();
	   }

}

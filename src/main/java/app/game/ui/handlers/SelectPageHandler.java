package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;

final class SelectPageHandler implements ActionListener {
	final PartnerWindow outer;
	 SelectPageHandler(PartnerWindow window) {
		this.outer = window;
	}

   @Override
   public final void onAction(Object source, Event event) {
		int index = this.outer.tabView.getSelectedIndex();
		// The selected index must be valid for both tabLists and itemLists; action 0 is bound only
		// when that tab has items.
		this.outer.tabLists[index].clearChildren();
		this.outer.tabLists[index].setFocusTarget(0);
		if(this.outer.itemLists[index].size() > 0) {
			this.outer.tabLists[index].bindAction(0);
      }

		this.outer.tabLists[index].setHorizontalAlign(this.outer.pagesLabel);
   }
}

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
		// The selected index must be valid for both tabLists and itemLists; cell 0 is selected only
		// when that tab has items.
		this.outer.tabLists[index].clearCells();
		this.outer.tabLists[index].setCurrentPage(0);
		if(this.outer.itemLists[index].size() > 0) {
			this.outer.tabLists[index].select(0);
      }

		this.outer.tabLists[index].setPagesLabel(this.outer.pagesLabel);
   }
}

/*
 * Runs when the compose window's tab changes: it clears the grid of the old tab and resets the new
 * tab to its first page.
 */
package app.arts.ui;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.PagedGrid;

final class PageChange implements ActionListener {

   final ComposeWindow owner;
   PageChange(ComposeWindow window) {
      owner = window;
   }

   @Override
   public final void onAction(Object obj, Event ev) {
      // Clear the previous page, then reset the newly selected one.
      ((PagedGrid)owner.pages[owner.currentPage]
         .findChild("page_view")).clear();
      // currentPage still names the old tab until this point, which is why the clear above must
      // come first.
      int index = owner.tabView.getSelectedIndex();
      owner.currentPage = (byte)index;
      PagedGrid grid = (PagedGrid)owner.pages[index]
         .findChild("page_view");
      grid.setCurrentPage(0);
      grid.setCurrentPage(0);
   }

} // final class PageChange

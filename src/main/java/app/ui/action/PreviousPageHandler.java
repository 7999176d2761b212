package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;

/**
 * Moves the selected tab's grid one page back and updates the arrows; on page 0 nothing changes.
 * The event is finished in every case.
 */
final class PreviousPageHandler implements ActionListener {
    final MartTabScreen outer;

    PreviousPageHandler(MartTabScreen mts) {
        outer = mts;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        int currentTab = outer.tabView.getSelectedIndex();
        int pageCount = outer.goodsGrids[currentTab].getPageCount();
        int currentPage = outer.goodsGrids[currentTab].getCurrentPage();
        // For example, with three pages, page 1 goes to 0, so the left arrow hides, and the right
        // arrow shows because 0 is below the last page.
        if (currentPage > 0) {
            currentPage--;
            outer.goodsGrids[currentTab].setCurrentPage(currentPage);
            if (currentPage == 0) {
                outer.arrowLeft.setVisible(false);
            }
            if (currentPage < pageCount - 1) {
                outer.arrowRight.setVisible(true);
            }
        }
        ev.finish();
    }
}

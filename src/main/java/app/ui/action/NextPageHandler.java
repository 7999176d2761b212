package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;

/**
 * Moves the selected tab's grid one page forward and updates the arrows; on the last page nothing
 * changes. The event is finished in every case.
 */
final class NextPageHandler implements ActionListener {
    final MartTabScreen outer;

    NextPageHandler(MartTabScreen mts) {
        outer = mts;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        int currentTab = outer.tabView.getSelectedIndex();
        int pageCount = outer.goodsGrids[currentTab].getPageCount();
        int currentPage = outer.goodsGrids[currentTab].getCurrentPage();
        // For example, with three pages, page 1 goes to 2, the last, so the right arrow hides, and
        // the left arrow shows because the page is now above 0.
        if (currentPage < pageCount - 1) {
            currentPage++;
            outer.goodsGrids[currentTab].setCurrentPage(currentPage);
            if (currentPage == pageCount - 1) {
                outer.arrowRight.setVisible(false);
            }
            if (currentPage > 0) {
                outer.arrowLeft.setVisible(true);
            }
        }
        ev.finish();
    }
}

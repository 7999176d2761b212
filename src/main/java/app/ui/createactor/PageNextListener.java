/*
 * Steps the pageView of ServerSelectPage forward one page and keeps both arrows in step. Reaching
 * the last page hides the right arrow, and any page after the first shows the left arrow.
 */
package app.ui.createactor;

import app.dispatch.Event;
import app.events.ActionListener;

/**
 * 下一页点击监听器 - 翻动到下一页面
 * 如果已经是最后一页则不执行操作
 */
final class PageNextListener implements ActionListener {

    final ServerSelectPage owner;

    PageNextListener(ServerSelectPage page) {
        this.owner = page;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        int totalPages = this.owner.pageView.getPageCount();
        int currentPage = this.owner.pageView.getCurrentPage();
        // With 3 pages, moving from page 1 to page 2 hides arrowRight and shows arrowLeft; a press
        // while already on page 2 changes nothing.
        if (currentPage < totalPages - 1) {
            ++currentPage;
            this.owner.pageView.setCurrentPage(currentPage);
            if (currentPage == totalPages - 1) {
                this.owner.arrowRight.setVisible(false);
            }
            if (currentPage > 0) {
                this.owner.arrowLeft.setVisible(true);
            }
        }
        event.consume();
    }
}

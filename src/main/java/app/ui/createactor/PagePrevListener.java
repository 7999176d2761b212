/*
 * Steps pageView back one page. Reaching page 0 hides the left arrow, and the right arrow is shown
 * whenever a later page remains.
 */
package app.ui.createactor;

import app.dispatch.Event;
import app.events.ActionListener;

/**
 * 上一页点击监听器 - 翻动到上一页面
 * 如果已经是第一页则不执行操作
 */
final class PagePrevListener implements ActionListener {

    final ServerSelectPage owner;

    PagePrevListener(ServerSelectPage page) {
        this.owner = page;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        int totalPages = this.owner.pageView.getPageCount();
        int currentPage = this.owner.pageView.getCurrentPage();
        // With 3 pages, moving from page 1 to page 0 hides arrowLeft and shows arrowRight; a press
        // while already on page 0 changes nothing.
        if (currentPage > 0) {
            --currentPage;
            this.owner.pageView.setCurrentPage(currentPage);
            if (currentPage == 0) {
                this.owner.arrowLeft.setVisible(false);
            }
            if (currentPage < totalPages - 1) {
                this.owner.arrowRight.setVisible(true);
            }
        }
        event.consume();
    }
}

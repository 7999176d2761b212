/*
 * Sets arrow visibility from the page view's page count and its zero-based current index. With one
 * page or none, both arrows are hidden.
 */
package app.ui.createactor;

import app.dispatch.Event;
import app.events.ActionListener;

/**
 * 分页切换监听器 - 当前页翻转完成后更新箭头可见性
 * 根据新页码控制左右箭头显示:
 * 第一页 - 隐藏左箭头;最后一页 - 隐藏右箭头
 */
final class PageChangeListener implements ActionListener {

    final ServerSelectPage owner;

    PageChangeListener(ServerSelectPage page) {
        this.owner = page;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        int totalPages = this.owner.pageView.getPageCount();
        int currentPage = this.owner.pageView.getCurrentPage();
        // Example with 3 pages: index 0 shows only the right arrow, index 1 shows both, and index
        // 2 shows only the left arrow.
        if (totalPages > 1) {
            if (currentPage == 0) {
                this.owner.arrowLeft.setVisible(false);
            } else {
                this.owner.arrowLeft.setVisible(true);
            }
            if (currentPage == totalPages - 1) {
                this.owner.arrowRight.setVisible(false);
            } else {
                this.owner.arrowRight.setVisible(true);
            }
        } else {
            // Also covers a page count of 0, where there is no valid index to compare against.
            this.owner.arrowLeft.setVisible(false);
            this.owner.arrowRight.setVisible(false);
        }
        // The event may be null, so it is consumed only when present.
        if (event != null) {
            event.consume();
        }
    }
}

/*
 * Moves the owning PayDialog's vipPageView forward one page on each press, then consumes the
 * event.
 */
package app.pay;

import app.dispatch.Event;
import app.events.ActionListener;

/**
 * 分页前进监听器 - 移至下一页
 * 如果已经是最后一页则不执行操作;否则索引 +1 后滚动
 */
final class IncreaseIndexListener implements ActionListener {

    final PayDialog owner;

    IncreaseIndexListener(PayDialog dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        int idx = this.owner.vipPageView.getCurrentPage();
        // The last valid index is getPageCount() - 1: with 4 pages the index stops at 3, and with
        // 0 pages the bound is -1, so nothing moves.
        if (idx < this.owner.vipPageView.getPageCount() - 1) {
            ++idx;
            this.owner.vipPageView.setCurrentPage(idx);
        }
        event.consume();
    }
}

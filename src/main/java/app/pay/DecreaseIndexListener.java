/*
 * Moves the owning PayDialog's vipPageView back one page on each press, then consumes the event so
 * the press is not handled further.
 */
package app.pay;

import app.dispatch.Event;
import app.events.ActionListener;

/**
 * 分页后退监听器 - 移至上一页
 * 如果已经是第一页则不执行操作;否则索引 -1 后滚动
 */
final class DecreaseIndexListener implements ActionListener {

    final PayDialog owner;

    DecreaseIndexListener(PayDialog dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        int idx = this.owner.vipPageView.getCurrentPage();
        // Index 0 is the lower clamp, so the view is never asked for page -1.
        if (idx > 0) {
            --idx;
            this.owner.vipPageView.setCurrentPage(idx);
        }
        event.consume();
    }
}

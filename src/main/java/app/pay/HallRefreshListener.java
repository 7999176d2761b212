/*
 * On press, runs the static PayDialog.switchPage, which needs no dialog instance, then consumes
 * the event.
 */
package app.pay;

import app.dispatch.Event;
import app.events.ActionListener;

/**
 * 点击监听器 - 重新请求数据
 */
final class HallRefreshListener implements ActionListener {

    final PayDialog owner;

    HallRefreshListener(PayDialog dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        PayDialog.switchPage();
        event.consume();
    }
}

/*
 * On press, calls the owning PayDialog's requestAcquire, then runs a fresh ActionTask built with
 * code 31 with a null sender and event, and consumes the event.
 */
package app.pay;

import app.task.ActionTask;
import app.dispatch.Event;
import app.events.ActionListener;

/**
 * 点击监听器 - 启动流程并执行 31 号任务
 */
final class HallOpenListener implements ActionListener {

    final PayDialog owner;

    HallOpenListener(PayDialog dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        this.owner.requestAcquire();
        new ActionTask((short) 31).onAction(null, null);
        event.consume();
    }
}

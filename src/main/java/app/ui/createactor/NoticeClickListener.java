/*
 * On a click, shows the label's text in a popup only when that text is neither null nor empty. The
 * event is consumed in both cases.
 */
package app.ui.createactor;

import app.dispatch.Event;
import app.events.ActionListener;

/**
 * 内容框点击监听器
 * 如果滚动标签文字非空则用 ActorNamePage 弹窗显示
 */
final class NoticeClickListener implements ActionListener {

    final ServerSelectPage owner;

    NoticeClickListener(ServerSelectPage page) {
        this.owner = page;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        // getText() is called up to three times, so the checks assume it returns the same value on
        // each call.
        if (this.owner.labelPage.getText() != null && !this.owner.labelPage.getText().equals("")) {
            ActorNamePage.getInstance().show(this.owner.labelPage.getText());
        }
        event.consume();
    }
}

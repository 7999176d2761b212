/*
 * On press, passes the pressed Background to CreateActorPage.selectBox with the owning page and
 * consumes the event; the sender must be a Background.
 */
package app.ui.createactor;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.Background;

/**
 * 角色框选择监听器 - 玩家点击盒子时切换选中
 */
final class BoxSelectListener implements ActionListener {

    final CreateActorPage owner;

    BoxSelectListener(CreateActorPage page) {
        this.owner = page;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        Background clickedBox = (Background) sender;
        CreateActorPage.selectBox(this.owner, clickedBox);
        event.consume();
    }
}

/*
 * Handles a press on a CheckBox whose tag is an Entry: it hands the entry to PayDialog.selectEntry
 * with the owning dialog, then sets the box's SpriteSkin animation from its checked state.
 */
package app.pay;

import com.net.packet.Entry;
import app.dispatch.Event;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import app.ui.CheckBox;
import app.ui.view.Widget;

/**
 * 选择切换监听器 - 选中条目，并按勾选状态切换动画
 */
final class ToggleStateListener implements ActionListener {

    final PayDialog owner;

    ToggleStateListener(PayDialog dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        Widget sourceWidget = (Widget) sender;
        Entry selected = (Entry) sourceWidget.getTag();
        PayDialog.selectEntry(this.owner, selected);

        CheckBox checkBox = (CheckBox) sourceWidget;
        SpriteSkin skin = (SpriteSkin) checkBox.getSkin();
        // The checked state is read after selectEntry has run; checked boxes show animation 0,
        // unchecked ones animation 1.
        if (checkBox.isChecked()) {
            skin.setAnimation(0);
        } else {
            skin.setAnimation(1);
        }
    }
}

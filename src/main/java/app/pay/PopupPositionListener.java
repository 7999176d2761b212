/*
 * Opens the shared ItemInfoPopup for the pressed item. The sender must be a Widget whose tag is a
 * Metadata. The popup is anchored at the widget's right and top screen edges and is passed byte 0.
 */
package app.pay;

import android.graphics.Rect;

import app.game.ui.handlers.ItemInfoPopup;
import com.app.protocol.Metadata;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;

/**
 * 物品点击监听器 - 在控件右上角弹窗显示物品详情
 */
final class PopupPositionListener implements ActionListener {

    final PayDialog owner;

    PopupPositionListener(PayDialog dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        Widget widget = (Widget) sender;
        final Metadata metadata = (Metadata) widget.getTag();
        final Rect bounds = widget.getScreenBounds();
        ItemInfoPopup popup = ItemInfoPopup.getInstance();
        popup.showForItem(metadata, bounds.right, bounds.top, (byte) 0);
        event.consume();
    }
}

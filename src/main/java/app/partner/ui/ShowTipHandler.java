/*
 * Opens a tip for a relation-effect row of the profile window. The pressed CheckBox's tag, a
 * ConfigBlock, is passed to MainMenuPanel together with the row's screen bounds, and then the
 * event is consumed.
 */
package app.partner.ui;

import android.graphics.Rect;
import app.ui.partner.MainMenuPanel;
import com.app.part.ConfigBlock;
import app.events.ActionListener;
import app.dispatch.Event;
import ui.text.HAlign;
import ui.text.VAlign;
import app.ui.CheckBox;

final class ShowTipHandler implements ActionListener {
    final PartnerProfileWindow owner;

    ShowTipHandler(PartnerProfileWindow profileWindow) {
        this.owner = profileWindow;
    }

    @Override
    public final void onAction(Object source, Event event) {
        CheckBox slot = (CheckBox) source;
        ConfigBlock update = (ConfigBlock) slot.getTag();
        Rect bounds = slot.getScreenBounds();
        MainMenuPanel panel = MainMenuPanel.obtain();

        // The tip is anchored at the row's top-right corner, aligned left and top.
        panel.showLabel(update, bounds.right, bounds.top, HAlign.Left, VAlign.Top);
        event.consume();
    }
}

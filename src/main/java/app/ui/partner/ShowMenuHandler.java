/*
 * Shows the shared menu panel for the tagged config block, anchored at the pressed background's
 * top-right corner with left and top alignment. The panel therefore opens to the right of the
 * background unless it would run past the screen edge.
 */
package app.ui.partner;

import android.graphics.Rect;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.Background;
import com.app.part.ConfigBlock;
import ui.text.HAlign;
import ui.text.VAlign;

final class ShowMenuHandler implements ActionListener {
    final PartnerDetailWindow owner;

    ShowMenuHandler(PartnerDetailWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        Background bg = (Background) sender;
        ConfigBlock cfg = (ConfigBlock) bg.getTag();
        Rect rect = bg.getScreenBounds();
        MainMenuPanel.obtain().showLabel(cfg, rect.right, rect.top, HAlign.Left, VAlign.Top);
        event.complete();
    }
}

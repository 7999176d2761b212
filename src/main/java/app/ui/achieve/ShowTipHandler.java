/*
 * Shows ItemInfoPopup for the Metadata stored in the tapped widget's tag. The popup is placed at
 * the right-hand edge and top of the widget's screen bounds. A widget without Metadata only has
 * its event finished.
 */
package app.ui.achieve;

import android.graphics.Rect;

import app.game.ui.handlers.ItemInfoPopup;
import com.app.protocol.Metadata;
import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.view.Widget;

final class ShowTipHandler implements ActionListener
{
    final AchievementMainPage page;

    ShowTipHandler(AchievementMainPage page)
    {
        this.page = page;
    }

    /** Shows the item info popup beside the tapped widget. */
    public final void onAction(Object sender, Event event)
    {
        Widget widget = (Widget)sender;
        Metadata metadata = (Metadata)widget.getTag();
        if(metadata != null)
        {
            Rect rect = widget.getScreenBounds();
            ItemInfoPopup.getInstance().showForItem(metadata, rect.right, rect.top, (byte) 0);
        }
        event.finish();
    }
}

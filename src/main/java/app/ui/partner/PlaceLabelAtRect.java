/*
 * Opens the item info popup for the tagged entry item at the pressed background's right edge, 10
 * pixels below its top. Before showing it, the handler records the item's meta and the selected
 * partner's id as pending in the action dispatcher. An item with count 3 passes the byte 7, and
 * any other count passes 3.
 */
package app.ui.partner;

import android.graphics.Rect;
import app.dispatch.Event;
import app.events.ActionListener;
import app.forge.ui.ActionDispatcher;
import app.game.ui.handlers.ItemInfoPopup;
import app.ui.Background;
import app.ui.CheckBox;
import com.app.part.SceneObject;
import com.app.protocol.EntryItem;

final class PlaceLabelAtRect implements ActionListener {
    final PartnersWindow owner;

    PlaceLabelAtRect(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        Background bg = (Background) sender;
        EntryItem item = (EntryItem) bg.getTag();
        Rect rect = bg.getScreenBounds();
        ItemInfoPopup.getInstance().setItem(item);
        // The level tab's tag is not checked here, so a partner must be selected when the press
        // arrives.
        SceneObject info = (SceneObject) ((CheckBox) owner.levelTab.getTag()).getTag();
        ActionDispatcher.INSTANCE.setPending(item.getMeta(), info.getId());
        if (item.getCount() == 3) {
            ItemInfoPopup.getInstance().showForItem(item.getMeta(), rect.right, rect.top + 10, (byte) 7);
        } else {
            ItemInfoPopup.getInstance().showForItem(item.getMeta(), rect.right, rect.top + 10, (byte) 3);
        }
        event.complete();
    }
}

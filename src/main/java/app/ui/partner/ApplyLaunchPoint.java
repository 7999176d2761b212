/*
 * Handles a press on a background whose tag is an entry item by passing the item to the owner's
 * applyUpgrade. While the owner's guide is showing, only an item with count 0 goes through, and
 * the route bubble is released before the upgrade.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.Background;
import com.app.protocol.EntryItem;

final class ApplyLaunchPoint implements ActionListener {
    final PartnersWindow owner;

    ApplyLaunchPoint(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        Background bg = (Background) sender;
        EntryItem item = (EntryItem) bg.getTag();
        if (owner.guideShowing) {
            if (item.getCount() == 0) {
                RouteBubble.release();
                owner.applyUpgrade(item);
            }
        } else {
            owner.applyUpgrade(item);
        }
        event.complete();
    }
}

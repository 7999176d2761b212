/*
 * Sort-by-star button: reorders the partner list by descending template star count, refreshes the
 * grid and completes the event.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;

final class PartnerListSortByStarHandler implements ActionListener {
    final PartnerListPanel owner;

    PartnerListSortByStarHandler( PartnerListPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event type) {
        PartnerListPanel.sortByStar(this.owner);
        this.owner.pageList.refresh();
        type.complete();
    }
}

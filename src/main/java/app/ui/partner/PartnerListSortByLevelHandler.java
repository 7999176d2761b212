/*
 * Sort-by-level button: reorders the partner list in place by descending level, refreshes the grid
 * and completes the event, which must not be null.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;

final class PartnerListSortByLevelHandler implements ActionListener {
    final PartnerListPanel owner;

    PartnerListSortByLevelHandler(PartnerListPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event type) {
        PartnerListPanel.sortByLevel(this.owner);
        this.owner.pageList.refresh();
        type.complete();
    }
}

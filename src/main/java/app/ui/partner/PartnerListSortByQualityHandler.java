/*
 * Sort-by-quality button: reorders the partner list by descending mode through sortByRank,
 * refreshes the grid and completes the event.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;

final class PartnerListSortByQualityHandler implements ActionListener {
   final PartnerListPanel owner;

   PartnerListSortByQualityHandler( PartnerListPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void onAction(Object source, Event type) {
      this.owner.sortByRank();
      this.owner.pageList.refresh();
      type.complete();
   }
}

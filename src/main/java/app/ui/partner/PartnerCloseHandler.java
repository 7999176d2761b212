/*
 * Closes the partner list and then runs the confirm listener with null source and event, so that
 * listener must accept nulls; the static selection list outlives the close, so the listener can
 * still read the picks.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;

final class PartnerCloseHandler implements ActionListener {
    final PartnerListPanel owner;

    PartnerCloseHandler( PartnerListPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event type) {
        PartnerListPanel.release();
        if(this.owner.onConfirm != null) {
            this.owner.onConfirm.onAction((Object)null, (Event)null);
        }

        if(type != null) {
            type.complete();
        }

    }
}

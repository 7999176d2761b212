/*
 * Handles the remove gesture on a team-panel cell by passing the metadata in the cell's tag to the
 * partners window cached in panel slot 0.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.PanelCache;
import app.ui.view.Widget;
import com.app.protocol.Metadata;

final class ItemRemoveHandler implements ActionListener {
    final TeamPanel owner;

    ItemRemoveHandler( TeamPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event type) {
        Widget widget = (Widget) source;
        Metadata metadata = (Metadata) widget.getTag();
        if (metadata != null) {
            PartnersWindow m_partnersWnd = (PartnersWindow) PanelCache.instance.getPanel((byte) 0);
            m_partnersWnd.sendEquip(metadata);
        }
        // A cell without metadata sends nothing but still completes the event.
        type.complete();
    }
}

/*
 * Close button handler for the team panel: it closes the panel unless the partners window cached
 * in panel slot 0 is showing its guide, then completes the event if one was passed.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.PanelCache;

final class CloseClickHandler implements ActionListener {
    final TeamPanel owner;

    CloseClickHandler( TeamPanel owner) {
        this.owner = owner;
    }


    @Override
    public final void onAction(Object source ,Event type) {
        PartnersWindow m_partnersWnd = (PartnersWindow) PanelCache.instance.getPanel((byte) 0);
        if (m_partnersWnd != null) {
            if (!m_partnersWnd.isGuideShowing()) {
                this.owner.close();
            }
        } else {
            this.owner.close();
        }
        if(type != null) {
            type.complete();
        }
    }
}

/*
 * Handles a bundle row's choose button. It stores the row's version in TrainPanel.selectedIndex,
 * fills PartnerListPanel with all partners, registers TrainResultHandler as its callback, and only
 * then opens the panel.
 */
package app.train;

import app.game.PartnerRegistry;
import app.ui.partner.PartnerListPanel;
import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.view.Widget;

final class TrainRequestHandler implements ActionListener {
    final TrainPanel panel;

    TrainRequestHandler(TrainPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object source, Event event) {
        TrainPanel.selectedIndex = ((Integer) ((Widget) source).getTag()).intValue();
        PartnerListPanel.getInstance().showPartners(PartnerRegistry.instance.getAllPartners(), (byte) 0);
        PartnerListPanel.getInstance().dispatchEvent(new TrainResultHandler(this));
        // The version doubles as the selection limit: a version-2 row passes 2, and two picked
        // partners are later drawn in grids 1 and 2.
        PartnerListPanel.getInstance().setMaxSelect(TrainPanel.selectedIndex);
        PartnerListPanel.getInstance().open();
    }
}

/*
 * Callback from PartnerListPanel: takes its static selected-partner list and hands it to
 * TrainPanel.setSelectedItems, which copies it and refreshes the partner list.
 */
package app.train;

import app.ui.partner.PartnerListPanel;
import app.events.ActionListener;
import app.dispatch.Event;
import java.util.ArrayList;

final class TrainResultHandler implements ActionListener {
    final TrainRequestHandler requestHandler;

    TrainResultHandler(TrainRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    @Override
    public final void onAction(Object source, Event event) {
        PartnerListPanel.getInstance();
        ArrayList selectedPartners = PartnerListPanel.getSelectedPartners();
        TrainPanel.setSelectedItems(selectedPartners);
    }
}

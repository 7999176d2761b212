package app.formation.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.partner.PartnerDetailWindow;
import app.ui.view.Widget;

final class ShowSlotListener implements ActionListener {
    final FormationWindow owner;

    ShowSlotListener(FormationWindow window) {
        this.owner = window;
    }

    /**
     * Opens the detail window for a filled cell, passing removeHeroListener so the window can report
     * back. Empty cells are ignored.
     */
    @Override
    public final void onAction(Object source, Event event) {
        FormationSlot slot = (FormationSlot) ((Widget) source).getData();
        if (slot.hero != null) {
            PartnerDetailWindow.getInstance().showPartner(slot.hero, (byte) 1, this.owner.removeHeroListener);
        }
        event.consume();
    }
}

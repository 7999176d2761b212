package app.formation.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class OpenHelpListener implements ActionListener {
    final FormationWindow owner;

    OpenHelpListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        // The selected grid index is used as the help page, so only indexes 0 and 1 are valid.
        int formationIndex = this.owner.tabList.getSelectedIndex();
        FormationHelpPanel.getInstance().showPage(formationIndex);
        event.consume();
    }
}

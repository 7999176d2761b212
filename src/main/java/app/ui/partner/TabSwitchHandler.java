/*
 * Moves the team panel's single page label to the grid of the newly selected tab, so the label
 * tracks that tab's pages.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;

final class TabSwitchHandler implements ActionListener {
    final TeamPanel owner;

    TabSwitchHandler( TeamPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event type) {
        int index = owner.tabView.getSelectedIndex();
        owner.pageGrids[index].setPageLabel(owner.pageLabel);
    }
}

/*
 * Runs when the GrudgePanel tab changes: it shows the selected tab's ListStore list, shows the
 * drag hint, marks that tab dirty so findFocusParent unlocks its entries, and shows the reward
 * label only off tab 0.
 */
package app.ui.action;

import app.events.ActionListener;
import app.game.ListStore;
import app.dispatch.Event;

final class TabChangeListener implements ActionListener {
    final GrudgePanel panel;

    TabChangeListener(GrudgePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object src, Event event) {
        this.panel.grudgeList.setItems(ListStore.instance.getList(this.panel.tabList.getSelectedIndex()));
        this.panel.dragLabel.setVisible(true);
        this.panel.tabDirty[this.panel.tabList.getSelectedIndex()] = true;
        this.panel.rewardLabel.setVisible(this.panel.tabList.getSelectedIndex() != 0);
    }
}

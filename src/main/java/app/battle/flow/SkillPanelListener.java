/*
 * Dismiss action for SkillPanel: clears its skill list and rebinds the grid so that no stale cards
 * remain for the next show.
 */
package app.battle.flow;

import app.dispatch.Event;
import app.events.ActionListener;

final class SkillPanelListener implements ActionListener {

    final SkillPanel panel;

    @Override
    public void onAction(Object sender, Event event) {
        panel.skillItems.clear();
        panel.grid.bindData();
    }

    SkillPanelListener(SkillPanel panel) {
        this.panel = panel;
    }
}

/*
 * Writes the count of the inventory slot found for type 4 into the owner's first stat label,
 * converted to text through a StringBuilder. The event is left unconsumed.
 */
package app.formation.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;

final class ShowStatAListener implements ActionListener {
    final FormationWindow owner;

    ShowStatAListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        StringBuilder sb = new StringBuilder();
        this.owner.statLabels[0].setText(sb.append(InventoryManager.INSTANCE.findSlotByType((byte) 4).getCount()).toString());
    }
}

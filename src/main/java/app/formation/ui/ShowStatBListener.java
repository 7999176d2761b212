/*
 * Writes the count of the inventory slot found for type 5 into the owner's second stat label,
 * converted to text through a StringBuilder. The event is left unconsumed.
 */
package app.formation.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;

final class ShowStatBListener implements ActionListener {
    final FormationWindow owner;

    ShowStatBListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        StringBuilder sb = new StringBuilder();
        this.owner.statLabels[1].setText(sb.append(InventoryManager.INSTANCE.findSlotByType((byte) 5).getCount()).toString());
    }
}

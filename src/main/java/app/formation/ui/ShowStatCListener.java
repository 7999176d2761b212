/*
 * Writes the count of the inventory slot found for type 6 into the owner's third stat label,
 * converted to text through a StringBuilder. The event is left unconsumed.
 */
package app.formation.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;

final class ShowStatCListener implements ActionListener {
    final FormationWindow owner;

    ShowStatCListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        StringBuilder sb = new StringBuilder();
        this.owner.statLabels[2].setText(sb.append(InventoryManager.INSTANCE.findSlotByType((byte) 6).getCount()).toString());
    }
}

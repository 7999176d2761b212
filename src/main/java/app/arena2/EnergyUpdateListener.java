/*
 * On its push message, rewrites realMoneyLabel with the abbreviated value of the type-1 inventory
 * slot. It queues a Blinker only when the label's text colour differs from
 * ItemDescriptions.colors[1]. The label is set in relayout.
 */
package app.arena2;

import app.credits.Blinker;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.game.ui.handlers.ItemDescriptions;

final class EnergyUpdateListener implements ActionListener {
	final ArenaWindow owner;

	EnergyUpdateListener(ArenaWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(Object source, Event event) {
		owner.realMoneyLabel.setText(CurrencyText.formatAbbrev((long) InventoryManager.INSTANCE
				.findSlotByType((byte) 1).getValue()));
		if (owner.realMoneyLabel.getTextColor() != ItemDescriptions.colors[1]) {
			owner.effects.add(new Blinker(owner.realMoneyLabel, ItemDescriptions.colors[1]));
		}
	}

}

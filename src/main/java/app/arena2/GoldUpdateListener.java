/*
 * On its push message, rewrites gameMoneyLabel with the character's timestamp value in abbreviated
 * form. It queues a Blinker only when the label's colour is not already
 * ItemDescriptions.colors[1]. The label is set in relayout.
 */
package app.arena2;

import app.credits.Blinker;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.game.ui.handlers.ItemDescriptions;

final class GoldUpdateListener implements ActionListener {
	final ArenaWindow owner;

	GoldUpdateListener(ArenaWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(Object source, Event event) {
		owner.gameMoneyLabel.setText(""
				+ CurrencyText.formatAbbrev(InventoryManager.INSTANCE.character.getTimestamp()));
		if (owner.gameMoneyLabel.getTextColor() != ItemDescriptions.colors[1]) {
			owner.effects.add(new Blinker(owner.gameMoneyLabel, ItemDescriptions.colors[1]));
		}
	}

}

package app.dinner.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;

/**
 * Rebuilds the money text exactly as onShown does. It is bound to both action ids in DinnerTablesPanel.
 */
final class MoneyRefreshHandler implements ActionListener {
	final DinnerTablesPanel panel;

	MoneyRefreshHandler(DinnerTablesPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAction(Object source, Event event) {
		String currencyString = CurrencyText.formatNumberPadded(InventoryManager.INSTANCE.findSlotByType((byte) 1).getAmount(), 15);

		String amountString = CurrencyText.formatAmountPadded(InventoryManager.INSTANCE.character.getCatalog(), 0);
		this.panel.moneyText.setText(currencyString + amountString);
	}
}

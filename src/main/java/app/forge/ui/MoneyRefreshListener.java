/*
 * Rebuilds the rt_money text when ForgeScreen receives message 4096, 4097 or 4119. It concatenates
 * five spaces, slot type 1's amount through formatNumberPadded with 14, the character's money with
 * 18, and slot type 10 through formatAmountPadded, matching fireRelease.
 */
package app.forge.ui;

import app.game.CurrencyText;
import app.game.InventoryManager;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.RichText;

final class MoneyRefreshListener implements ActionListener {
    final ForgeScreen screen;
    MoneyRefreshListener(ForgeScreen screen){
        this.screen = screen;
    }
    @Override
    public final void onAction(Object source, Event event) {
        RichText text = (RichText)screen.findChild("rt_money");
        text.setText(new StringBuilder()
                .append("     ")
                .append(CurrencyText.formatNumberPadded(InventoryManager.INSTANCE.findSlotByType((byte)1).getAmount(), 14))
                .append(CurrencyText.formatNumberPadded(InventoryManager.INSTANCE.character.getMoney(), 18))
                .append(CurrencyText.formatAmountPadded(InventoryManager.INSTANCE.findSlotByType((byte)10), 0)).toString());
    }
}

/*
 * Refreshes a real-money label. Its text is the localized real-money name, a space, and the count
 * of the inventory slot of type 1, widened to long and abbreviated by CurrencyText; the event is
 * not released.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.LabelWidget;
import app.credits.Blinker;
import app.game.CurrencyText;
import app.game.InventoryManager;
import mapp.access.GameLoop;
import com.tx.wxii_project.R;

final class ShowRealMoneyHandler implements ActionListener {
	final PartnerWindow outer;
	 ShowRealMoneyHandler(PartnerWindow window) {
		this.outer = window;
	}

   @Override
   public final void onAction(Object source, Event event) {
      LabelWidget label = (LabelWidget)source;
      label.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_real_money) + " " + CurrencyText.formatAbbrev((long)InventoryManager.INSTANCE.findSlotByType((byte)1).getCount()));
      // As with the gold label, a Blinker built with colors[1] is queued in backItems only when
      // the label's colour differs from that value.
      if(label.getColor() != ItemDescriptions.colors[1]) {
    	  this.outer.backItems.add(new Blinker(label, ItemDescriptions.colors[1]));
      }

   }
}

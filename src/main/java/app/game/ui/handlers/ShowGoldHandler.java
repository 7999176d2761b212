/*
 * Refreshes a gold label. Its text is the localized game-money name, a space, and the character's
 * gold abbreviated by CurrencyText; the event is not released.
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

final class ShowGoldHandler implements ActionListener {
	final PartnerWindow outer;
	 ShowGoldHandler(PartnerWindow window) {
		this.outer = window;
	}

   @Override
   public final void onAction(Object source, Event event) {
      LabelWidget label = (LabelWidget)source;
      label.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_game_money) + " " + CurrencyText.formatAbbrev(InventoryManager.INSTANCE.character.getGold()));
      // Only when the label's colour differs from colors[1] is a Blinker, built with that colour,
      // queued in the window's backItems.
      if(label.getColor() != ItemDescriptions.colors[1]) {
    	  this.outer.backItems.add(new Blinker(label, ItemDescriptions.colors[1]));
      }

   }
}

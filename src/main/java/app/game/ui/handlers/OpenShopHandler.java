/*
 * Calls ShopPage's isAcquired, discarding its result, only while the shop page is inactive; the
 * event is released in both cases.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;
import app.game.ui.handlers.ShopPage;

final class OpenShopHandler implements ActionListener {
	final PartnerWindow outer;
	 OpenShopHandler(PartnerWindow window) {
		this.outer = window;
	}

   @Override
   public final void onAction(Object source, Event event) {
      if(!ShopPage.getInstance().isActive()) {
         ShopPage.getInstance().isAcquired();
      }

      event.release();
   }
}

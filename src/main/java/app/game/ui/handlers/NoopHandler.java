/*
 * Ignores every action and leaves the event it receives unreleased.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;

final class NoopHandler implements ActionListener {
	final PartnerWindow outer;
	 NoopHandler(PartnerWindow window) {
		this.outer = window;
	}

   @Override
   public final void onAction(Object source, Event event) {
	   
   }
}

/*
 * With a partner selected, re-shows it and plays sound id 5 when pendingFlag is 0 or 6 when it is
 * 1, and no sound for other values. Without a selected partner, only the event is released.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;
import mapp.tools.SoundPlayer;
import app.game.SoundIds;

final class ApplyPendingHandler implements ActionListener {
	final PartnerWindow outer;
	 ApplyPendingHandler(PartnerWindow window) {
		this.outer = window;
	}

   @Override
   public final void onAction(Object source, Event event) {
      if(this.outer.selectedPartner != null) {
         PartnerWindow.showPartner(this.outer, this.outer.selectedPartner);
         switch(this.outer.pendingFlag) {
         case 0:
            SoundPlayer.play(SoundIds.ids[5]);
            break;
         case 1:
            SoundPlayer.play(SoundIds.ids[6]);
         }
      }

      event.release();
   }
}

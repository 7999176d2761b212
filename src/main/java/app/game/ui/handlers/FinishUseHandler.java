/*
 * Completes a use on the window's pendingSlotView. Its sprite is set to the item's status plus
 * one, and the reference is cleared so a repeat call does nothing. A null listener is then
 * dispatched to the ScreenStack, and the event is not released.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;
import ui.skin.SpriteSkin;
import app.bus.ScreenStack;
import com.app.protocol.EntryItem;

final class FinishUseHandler implements ActionListener {
final PartnerWindow outer;
 FinishUseHandler(PartnerWindow window) {
	this.outer = window;
}

	   @Override
	   public final void onAction(Object source, Event event) {
	      if(outer.pendingSlotView != null) {
	         EntryItem entry = (EntryItem)outer.pendingSlotView.getTag();
	         SpriteSkin skin = (SpriteSkin)outer.pendingSlotView.getSkin();
	         // Example: status 0 shows animation 1. The tag must be an EntryItem with metadata,
	         // and the skin must be a SpriteSkin.
	         skin.setAnimation(entry.getMeta().getStatus() + 1);
	         outer.pendingSlotView = null;
	         ScreenStack.getInstance().dispatchEvent((ActionListener)null);
	      }

	   }
}

/*
 * Handles a confirm press on an item button. Depending on the group mode and the owner's cooldown
 * flag, it either applies the tagged item through ArenaWindow or shows one of two string-resource
 * toasts. It then finishes the event.
 */
package app.arena;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.GroupState;
import app.toast.ToastDispatcher;
import app.ui.view.Widget;
import com.app.chunk.ItemRecord;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class ConfirmListener implements ActionListener {

	final ArenaWindow owner;

	@Override
	public void onAction(Object sender, Event event) {
		// The sender's tag must hold an ItemRecord; any other tag type makes this cast throw.
		Widget button = (Widget) sender;
		ItemRecord item = (ItemRecord) button.getTag();
		// Mode 0 is checked before the cooldown flag, so in that mode the item is never applied.
		if (GroupState.instance.getMode() == 0) {
			ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_2), null);
		} else if (owner.noCooldown) {
			ArenaWindow.applyItem(item);
		} else {
			ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_7), null);
		}
		event.finish();
	}

	ConfirmListener(ArenaWindow window) {
		this.owner = window;
	}
}

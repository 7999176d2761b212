/*
 * On its push message, rewrites rankLabel as two spaces, the JJC_title11 string, a space, and the
 * character's getLast(). It queues a Blinker only when the label's colour differs from
 * ItemDescriptions.colors[1]. rankLabel is set in relayout.
 */
package app.arena2;

import app.credits.Blinker;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.game.ui.handlers.ItemDescriptions;

import com.tx.wxii_project.R;

import mapp.access.GameLoop;

final class RankLabelListener implements ActionListener {
	final ArenaWindow owner;

	RankLabelListener(ArenaWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(Object source, Event event) {
		owner.rankLabel.setText("  " + GameLoop.getInstance().getActivity().getResources().getString(R.string.JJC_title11)+ " "
				+ InventoryManager.INSTANCE.character.getLast());
		if (owner.rankLabel.getTextColor() != ItemDescriptions.colors[1]) {
			owner.effects.add(new Blinker(owner.rankLabel, ItemDescriptions.colors[1]));
		}
	}

}

/*
 * Rewrites lab_power as the deploy_wnd_title5 string, two spaces, and the character's getFirst().
 * relayout binds it to the power label, while relayout itself writes only the bare number.
 */
package app.arena2;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.ui.LabelWidget;

import com.tx.wxii_project.R;

import mapp.access.GameLoop;

final class PowerLabelListener implements ActionListener {
	final ArenaWindow owner;

	PowerLabelListener(ArenaWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(Object source, Event event) {
		((LabelWidget) owner.findChild("lab_power")).setText(
				GameLoop.getInstance().getActivity().getResources()
						.getString(R.string.deploy_wnd_title5)
						+ "  "
						+ InventoryManager.INSTANCE.character.getFirst());
	}

}

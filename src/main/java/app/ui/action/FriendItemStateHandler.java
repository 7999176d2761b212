package app.ui.action;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;
import ui.skin.SpriteSkin;

/**
 * Switches the row skin to animation 1 when the row is checked, and to 0 otherwise.
 */
final class FriendItemStateHandler implements ActionListener {

	final FriendWindow.FriendItemRenderer owner;

	FriendItemStateHandler(FriendWindow.FriendItemRenderer friendrenderer) {
		this.owner = friendrenderer;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		CheckBox itemView = (CheckBox) obj;
		SpriteSkin spriteskin = (SpriteSkin) itemView.getSkin();
		if (itemView.isChecked())
			spriteskin.setAnimation(1);
		else
			spriteskin.setAnimation(0);
	}
}

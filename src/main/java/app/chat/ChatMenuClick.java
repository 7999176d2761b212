/*
 * Runs the action of a pressed sender-menu button. The button tag selects the action and the
 * record stored on ChatMenu is its target.
 */
package app.chat;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.game.PanelCache;
import app.partner.DeployWnd;
import app.toast.ToastDispatcher;
import app.ui.SpriteButton;

import com.app.meta.MetaRecord;
import app.dispatch.Event;

import com.tx.wxii_project.R;

final class ChatMenuClick implements ActionListener {
	// region Constants and Fields

	final ChatMenu owner;

	// endregion

	// region Constructors

	ChatMenuClick(ChatMenu owner) {
		this.owner = owner;
	}

	// endregion

	// region Interface Methods

	@Override
	public final void onAction(Object source, Event event) {
		SpriteButton button = (SpriteButton) source;
		Byte menu = (Byte) button.getTag();
		// The record is the tag of the shared ChatMenu instance, which setRecord sets before the
		// menu is shown.
		MetaRecord player = (MetaRecord) ChatMenu.instance.getTag();

		switch (menu) {
		// Deploy
		case 0: {
			// Closes the menu and the chat window held in panel cache slot 10, then requests
			// deploy info for the record's id from getSize.
			ScreenStack.getInstance().clearTopView();
			ChatWindow chat = (ChatWindow) PanelCache.instance.getPanel((byte) 10);
			chat.close();
			DeployWnd.getInstance().requestDeployInfo(player.getSize());
			break;
		}
		// Private chat
		case 1: {
			ScreenStack.getInstance().clearTopView();
			// Private chat is refused when the record's id is the player's own, compared with the
			// character's getVersion; a toast is shown instead.
			if (player.getSize() != InventoryManager.INSTANCE.character
					.getVersion()) {
				((ChatWindow) PanelCache.instance.getPanel((byte) 10)).setPrivateTarget(
						player.getOwner(), player.getSize());
			} else {
				ToastDispatcher.show(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.vAccount_wnd_title6), null);
			}
			break;
		}
		case 2: {
			// Opens the formation panel for the record's timestamp at the menu's position.
			FormationPanel formation = FormationPanel.getInstance();
			ScreenStack.getInstance().clearTopView();
			formation.setFormationId(player.getTimestamp());
			ScreenStack.getInstance().placeWithinBounds(formation, owner.x,
					owner.y);
			break;
		}
		}

		// Reached for every tag value, including values that match no case.
		event.finish();
	}

	// endregion
}

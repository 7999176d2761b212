/*
 * Popup menu for a chat message's sender, built once and reused. setRecord stores the message
 * record as the page tag and fills the list with item bytes 0 and 1, plus 2 when the record has a
 * timestamp. ChatMenuRenderer turns each byte into a titled button whose press goes to
 * ChatMenuClick, which reads the record back from the tag.
 */
package app.chat;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.ui.CheckBox;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;

import com.app.meta.MetaRecord;
import com.tx.wxii_project.R;

import java.util.ArrayList;

final class ChatMenu extends Page {
	// region Constants and Fields

	public static final String[] channelTitles = new String[3];

	static {
		// Labels indexed by the menu item byte, loaded once when the class is initialised.
		channelTitles[0] = mapp.access.GameLoop.getInstance().getActivity()
				.getResources().getString(R.string.chat_title5);
		channelTitles[1] = mapp.access.GameLoop.getInstance().getActivity()
				.getResources().getString(R.string.chat_title6);
		channelTitles[2] = mapp.access.GameLoop.getInstance().getActivity()
				.getResources().getString(R.string.chat_title7);
	}

	private final ActionListener menuListener = new ChatMenuClick(this);
	/**
	 * This same list object is handed to the ScrollList, so clearing or adding here changes what
	 * it shows after a refresh.
	 */
	private ArrayList menuItems = new ArrayList();
	private ScrollList menu;
	/**
	 * Package-visible because ChatMenuClick reads the stored record through it.
	 */
	static ChatMenu instance = null;

	// endregion

	// region Constructors

	private ChatMenu() {
		super();
		load("26.ud");
		this.menu = (ScrollList) findChild("lbx_menu");
		this.menu.setItems(menuItems);
		this.menu.setSelectionListener(new ChatMenuRenderer());
	}

	static ChatMenu getInstance() {
		if (instance == null) {
			instance = new ChatMenu();
		}
		return instance;
	}

	// endregion

	// region Interface Methods

	public final void setRecord(MetaRecord data) {
		// The old items are cleared and refreshed away before the new record's items are added.
		menuItems.clear();
		menu.refresh();
		setTag(data);
		menuItems.add(new Byte((byte) 0));
		menuItems.add(new Byte((byte) 1));
		// the third entry only applies when the record carries a timestamp
		if (data.getTimestamp() != 0) {
			menuItems.add(new Byte((byte) 2));
		}
		menu.refresh();
	}

	@Override
	public final boolean onBack() {
		ScreenStack.getInstance().clearTopView();
		menuItems.clear();
		menu.refresh();
		return true;
	}

	private final class ChatMenuRenderer implements SelectionListener {
		// region Interface Methods

		@Override
		public final boolean onItemAction(CheckBox item, Object payload) {
			if (payload != null) {
				Byte menuItem = (Byte) payload;
				SpriteButton menuButton = (SpriteButton) item.findChild("btn");
				// The byte is both the label index and the tag that ChatMenuClick switches on. For
				// example, byte 2 shows channelTitles[2] and opens the formation panel.
				menuButton.setText(channelTitles[menuItem]);
				menuButton.setTag(menuItem);
				menuButton.setPressAction(menuListener);
			}
			return false;
		}

		// endregion
	}

}

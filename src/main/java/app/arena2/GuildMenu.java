/*
 * A popup menu, kept as a single instance, that opens beside a tapped row and offers two actions.
 * addChild places the popup, stores the row's record as its tag, and fills menuItems with the
 * indexes 0 and 1. The adapter then turns each index into a button labelled from guildNames, with
 * that index as its tag. GuildMenuClickListener reads that tag, and the record from
 * GuildMenu.instance, to act.
 */
package app.arena2;

import android.graphics.Rect;

import app.bus.ScreenStack;
import app.game.InventoryManager;
import app.ui.CheckBox;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;

import com.data.records.ExtendedSparseRecord;
import com.tx.wxii_project.R;

import app.events.ActionListener;

import mapp.access.GameLoop;

import java.util.ArrayList;

public final class GuildMenu extends Page {
	/**
	 * Both labels are resolved once, when the class is first loaded, so GameLoop's activity must
	 * already exist at that point.
	 */
	public static final String[] guildNames = new String[] {
			GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.guild_wnd_title22),
			GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.guild_wnd_title23), };

	private ArrayList menuItems;
	private ScrollList menuList;
	/**
	 * Package-visible so that GuildMenuClickListener can read the stored record from its tag.
	 */
	static GuildMenu instance;

	private final ActionListener menuListener = new GuildMenuClickListener(this);

	private GuildMenu() {
		menuItems = new ArrayList();
		load("26.ud");

		menuList = (ScrollList) findChild("lbx_menu");
		menuList.setData(menuItems);
		menuList.setListener(new GuildMenuAdapter());
	}

	private final class GuildMenuAdapter implements SelectionListener {
		@Override
		public final boolean onItemAction(CheckBox menuItem, Object payload) {
			// The payload is a Byte index into guildNames. A null payload leaves the row
			// untouched.
			if (payload != null) {
				final Byte opcode = (Byte) payload;
				SpriteButton b;
				(b = (SpriteButton) menuItem.findChild("btn")).setText(guildNames[opcode
						.byteValue()]);
				b.setTag(opcode);
				b.setPressAction(menuListener);
			}
			return false;
		}
	}

	public final static GuildMenu getInstance() {
		if (GuildMenu.instance == null) {
			GuildMenu.instance = new GuildMenu();
		}
		return GuildMenu.instance;
	}

	/**
	 * Does nothing when the record's version equals the player character's version.
	 */
	public final void addChild(final CheckBox invoker) {
		final ExtendedSparseRecord record;
		// no menu for the player's own entry
		if ((record = (ExtendedSparseRecord) invoker.getTag()).getVersion() != InventoryManager.INSTANCE.character
				.getVersion()) {
			Rect bounds = invoker.getScreenBounds();
			// Moves the popup's top down by TitleWindow's list scroll offset, and centres it
			// horizontally on the row.
			bounds.top += TitleWindow.getInstance().getRankCount();
			setPosition(bounds.centerX(), bounds.top);
			ScreenStack.getInstance().setTopView(this);
			// The list is cleared before it is refilled so that opening the menu again does not
			// add duplicate entries.
			menuItems.clear();
			setTag(record);
			for (byte i = 0; i < guildNames.length; ++i) {
				menuItems.add(new Byte(i));
			}
			menuList.bindData();
		}
	}
}

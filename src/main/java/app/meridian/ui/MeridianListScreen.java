/*
 * Lazily creates a single page that lists StatRecords in a paged grid. Rows are bound by
 * ListItemBinder and opened through OpenDetailCallback. Packets reach the screen only after
 * addBrush binds opcodes -16894 and 4103 to ListRefreshCallback, which refills the items and
 * refreshes the grid.
 */
package app.meridian.ui;

import app.bus.ScreenStack;
import app.dispatch.EventDispatcher;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.app.model2.StatList;
import com.app.model2.StatRecord;
import mapp.access.GameLoop;
import ui.text.HAlign;
import ui.text.VAlign;

import java.util.ArrayList;

public final class MeridianListScreen extends Page {
	private static MeridianListScreen instance;
	/**
	 * This same list is passed to the page view in the constructor and refilled in place by
	 * setItemsFromPacket.
	 */
	ArrayList items;
	PagedGrid pageView;
	private final SelectionListener itemBinder;
	ActionListener itemClickCallback;
	private ActionListener serverUpdateCallback;

	public MeridianListScreen() {
		super();
		this.items = new ArrayList();
		this.itemBinder = new ListItemBinder(this);
		this.itemClickCallback = new OpenDetailCallback(this);
		this.serverUpdateCallback = new ListRefreshCallback(this);
		this.load("141.ud");
		this.setAlignment(HAlign.Center, VAlign.Center);
		this.pageView = (PagedGrid)this.findChild("pageview");
		this.pageView.setItems(this.items);
		this.pageView.setListener(this.itemBinder);
		((SpriteButton)this.findChild("btn_close")).setPressAction(closeAction);
	}

	public static MeridianListScreen getInstance() {
		// Created on the first call; later calls return the same screen.
		if(MeridianListScreen.instance == null) {
			MeridianListScreen.instance = new MeridianListScreen();
		}

		return MeridianListScreen.instance;
	}

	public final void addBrush(EventDispatcher packetManager) {
		packetManager.bindKey(((short) -16894), this.serverUpdateCallback);
		packetManager.bindKey(((short) 4103), this.serverUpdateCallback);
	}

	public final void setItemsFromPacket(StatList statList) {
		if(statList != null) {
			StatRecord[] entries = statList.getEntries();
			// A null list or an empty entry array keeps the current items, so an empty reply does
			// not clear the grid.
			if(entries != null && entries.length > 0) {
				this.items.clear();
				for(int i = 0; i < entries.length; ++i) {
					this.items.add(entries[i]);
				}
			}
		}

	}

	@Override
	public final void findFocusParent() {
		super.findFocusParent();
	}

	@Override
	public final boolean canDrag() {
		ScreenStack.getInstance().close(((Page)this));
		return true;
	}

	@Override
	public final void fireRelease() {
		super.fireRelease();
		// After the base release, sends a payload-free request with opcode -16895.
		Packet packet = Packet.newRequest(((short) -16895));
		GameLoop.getInstance().sendRequest(packet);
	}
}

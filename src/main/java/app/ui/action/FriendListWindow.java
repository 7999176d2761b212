/*
 * Builds a tabbed friend-list page from layout 43.ud with four tabs, each a ScrollList bound to
 * its own ArrayList and renderer. Only the first tab's list is filled here. Each fireRelease
 * copies FriendCache's records into it, binds 0x1031 to reply 0x1032 and sends 0x1031;
 * FriendListResponseHandler then labels the rows. FriendRenderer wires each friend row's remove,
 * view and private-chat buttons to shared handlers that read the row's record from the button tag.
 */
package app.ui.action;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.io.Packet;
import app.packet.PacketSimple;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.data.records.ExtendedSparseRecord;
import java.util.ArrayList;
import mapp.access.GameLoop;

public final class FriendListWindow extends Page {

	/**
	 * Snapshot of FriendCache.friends taken at each fireRelease; cache changes made later do not
	 * appear until the next one. FriendListResponseHandler also reads it to find rows by version.
	 */
	ArrayList friends;
	private ArrayList pageItemsA;
	private ArrayList pageItemsB;
	private ArrayList pageItemsC;
	/**
	 * Reply 0x1032 is handled by FriendListResponseHandler. The CloseHandler held in sendHandler
	 * only completes its event.
	 */
	private final ActionListener responseHandler = new FriendListResponseHandler(this);
	private final ActionListener sendHandler = new CloseHandler(this);
	private final ActionListener removeHandler = new FriendRemoveHandler(this);
	private final ActionListener viewHandler = new FriendViewHandler(this);
	private final ActionListener privateChatHandler = new FriendChatHandler(this);
	private ItemListView tabView;
	/**
	 * Package-visible so that FriendListResponseHandler can reach this tab's page_view list.
	 */
	ItemListView.ListItem tabFriends;
	private ItemListView.ListItem tabRequests;
	private ItemListView.ListItem tabBlacklist;
	private ItemListView.ListItem tabEnemies;

	public FriendListWindow() {
		friends = new ArrayList();
		pageItemsA = new ArrayList();
		pageItemsB = new ArrayList();
		pageItemsC = new ArrayList();
		// The layout must be loaded before any findChild call below, because every widget name
		// used here comes from it.
		load("43.ud");
		pause();
		tabView = (ItemListView) findChild("tab_view");
		tabFriends = tabView.getItem(0);
		tabRequests = tabView.getItem(1);
		tabBlacklist = tabView.getItem(2);
		tabEnemies = tabView.getItem(3);
		((SpriteButton)findChild("btn_close")).setPressAction(dismissHandler);
		// Each tab's ScrollList keeps its ArrayList by reference, so rows change by filling that
		// list and calling updateData.
		ScrollList viewA = (ScrollList) tabFriends.findChild("page_view");
		viewA.setData(friends);
		viewA.setListener(new FriendRenderer((byte) 0));

		ScrollList viewB = (ScrollList) tabRequests.findChild("page_view");
		viewB.setData(pageItemsA);
		viewB.setListener(new EnemyRenderer((byte) 0));

		ScrollList viewC = (ScrollList) tabBlacklist.findChild("page_view");
		viewC.setData(pageItemsB);
		viewC.setListener(new BlacklistRenderer((byte) 0));

		ScrollList viewD = (ScrollList) tabEnemies.findChild("page_view");
		viewD.setData(pageItemsC);
		viewD.setListener(new RequestRenderer((byte) 0));
		// 0x100f is mapped through PacketSimple.messageId, while 0x1032 is bound as the raw value.
		bindAction(PacketSimple.messageId((short) 0x100f), sendHandler);
		bindKey((short) 0x1032, responseHandler);
	}

	@Override
	public final void fireRelease() {
		super.fireRelease();
		// Cleared and refilled rather than replaced, because the first tab's ScrollList holds this
		// very list.
		friends.clear();
		for (Object entry : FriendCache.instance.friends)
			friends.add(entry);
		((ScrollList) tabFriends.findChild("page_view")).updateData();
		// The reply binding is set before request 0x1031 is queued.
		ScreenStack.getInstance().getLayer().bindResponse((short) 0x1031,
				(short) 0x1032);
		// 0x1031 and 0x1032 are 4145 and 4146, the same request and reply pair that FriendWindow
		// sends and binds.
		Packet packet = Packet.newRequest((short) 0x1031);
		GameLoop.getInstance().sendRequest(packet);
		((LabelWidget) tabFriends.findChild("lab_count")).setText((new StringBuilder())
				.append("好友数  ").append(friends.size()).toString());
	}

	private final class EnemyRenderer implements SelectionListener {

		@Override
		public final boolean onItemAction(CheckBox view, Object obj) {
			if (obj != null) {
				view.getSkin();
				view.findChild("lab_name");
				view.findChild("lab_lv");
				view.findChild("rt_desc");
				view.findChild("lab_time");
				view.findChild("btn_view");
				view.findChild("btn_enemy");
			}
			return false;
		}

		private EnemyRenderer() {
		}

		/**
		 * The byte constructor only delegates to the private no-argument one and ignores its
		 * argument; the other three renderers follow the same pattern.
		 */
		EnemyRenderer(byte ignored) {
			this();
		}
	}

	private final class RequestRenderer implements SelectionListener {

		@Override
		public final boolean onItemAction(CheckBox view, Object obj) {
			if (obj != null) {
				view.findChild("lab_desc");
				view.findChild("lab_state");
				view.findChild("lab_time");
				view.findChild("btn_view");
			}
			return false;
		}

		private RequestRenderer() {
		}

		RequestRenderer(byte ignored) {
			this();
		}
	}

	private final class BlacklistRenderer implements SelectionListener {

		@Override
		public final boolean onItemAction(CheckBox view, Object obj) {
			if (obj != null) {
				view.findChild("lab_name");
				view.findChild("lab_lv");
				view.findChild("btn_remove");
				view.findChild("btn_view");
				view.findChild("btn_fighted");
			}
			return false;
		}

		private BlacklistRenderer() {
		}

		BlacklistRenderer(byte ignored) {
			this();
		}
	}

	/**
	 * Binds a friend row: it shows the record's title and tags the remove, view and chat buttons
	 * with the record, so the shared handlers know which friend was pressed. Rebinding a reused
	 * row overwrites these tags, so the handlers see the record last bound to that row.
	 */
	private final class FriendRenderer implements SelectionListener {

		@Override
		public final boolean onItemAction(CheckBox view, Object obj) {
			if (obj != null) {
				LabelWidget labname = (LabelWidget) view.findChild("lab_name");
				SpriteButton removeButton = (SpriteButton) view.findChild("btn_remove");
				SpriteButton viewButton = (SpriteButton) view.findChild("btn_view");
				SpriteButton chat = (SpriteButton) view.findChild("btn_private");
				ExtendedSparseRecord link = (ExtendedSparseRecord) obj;
				labname.setText(link.getTitle());
				removeButton.setTag(obj);
				removeButton.setPressAction(FriendListWindow.this.removeHandler);
				viewButton.setTag(obj);
				viewButton.setPressAction(FriendListWindow.this.viewHandler);
				chat.setTag(obj);
				chat.setPressAction(FriendListWindow.this.privateChatHandler);
			}
			// Returns false for every item, whether or not a record was bound.
			return false;
		}

		private FriendRenderer() {
		}

		FriendRenderer(byte ignored) {
			this();
		}
	}
}

/*
 * Singleton paged friend grid loaded from 127.ud. Each fireRelease resets the grid to page 0,
 * binds 4145 to reply 4146 and sends 4145. FriendListHandler then fills friends from FriendCache,
 * sorts it by score and rebinds the grid. While the window is shown, FriendCacheHandler pushes
 * single-friend changes through onFriendChanged and refreshRow. FriendItemRenderer draws each row
 * and gives it currentHandler as its press action, while the arrow widgets page through the grid.
 */
package app.ui.action;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.io.Packet;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.Page;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;
import com.a.codec.Link;
import com.data.records.ExtendedSparseRecord;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import java.util.ArrayList;

public final class FriendWindow extends Page {

	static FriendWindow instance;
	/**
	 * Data list of friendListView. FriendListHandler appends to it and findFocusParent clears it,
	 * but the list object itself is never replaced.
	 */
	ArrayList friends;
	private ArrayList pageList;
	/**
	 * When false, FriendListHandler lists only records with score 0. Defaults to true and is
	 * changed through setAutoRefresh.
	 */
	boolean refreshOnUpdate;
	private final ActionListener listHandler = new FriendListHandler(this);
	private final ActionListener nextPageHandler = new FriendNextPageHandler(this);
	private final ActionListener prevPageHandler = new PrevPageHandler(this);
	public ActionListener itemHandler;
	LabelWidget countLabel;
	PagedGrid friendListView;
	LabelWidget pagesLabel;
	private ActionListener currentHandler;

	private FriendWindow() {
		friends = new ArrayList();
		pageList = null;
		refreshOnUpdate = true;
		itemHandler = new FriendItemHandler(this);
		load("127.ud");
		setAlignment(HAlign.Center, VAlign.Center);
		countLabel = (LabelWidget) findChild("lab_count");
		PagedGrid backgroundGrid = (PagedGrid) findChild("page_bg");
		pageList = new ArrayList();
		// Eight Integer entries, 0 to 7, fill the page_bg grid, one per cell.
		for (int i = 0; i < 8; i++)
			pageList.add(new Integer(i));

		backgroundGrid.setData(pageList);
		friendListView = (PagedGrid) findChild("page_friend");
		friendListView.setData(friends);
		friendListView.setListener(new FriendItemRenderer((byte) 0));
		pagesLabel = (LabelWidget) findChild("lab_pages");
		friendListView.setPageLabel(pagesLabel);
		Background leftArrow = (Background) findChild("item_arrow_l");
		Background rightArrow = (Background) findChild("item_arrow_r");
		leftArrow.setPressAction(prevPageHandler);
		rightArrow.setPressAction(nextPageHandler);
		bindKey((short) 4146, listHandler);
		((SpriteButton)findChild("btn_close")).setPressAction(dismissHandler);
		// Rows pick up whatever handler is current when they are rendered. After setItemHandler,
		// rows already drawn keep the old handler until they are re-rendered.
		currentHandler = itemHandler;
	}

	public static final FriendWindow getInstance() {
		if (instance == null)
			instance = new FriendWindow();
		return instance;
	}

	/**
	 * Bubble-sorts the list in place into ascending score. It swaps only on a strictly smaller
	 * score, so equal scores keep their order, and pairs involving null are left alone. Returns
	 * whether anything moved. Example: scores [3,1,2] become [1,3,2] after the first pass and
	 * [1,2,3] after the second, returning true.
	 */
	final boolean sortByScore() {
		boolean moved = false;
		if (friends.size() > 1) {
			for (int i = 0; i <= friends.size() - 1; i++) {
				for (int j = friends.size() - 1; j > i; j--) {
					ExtendedSparseRecord link = (ExtendedSparseRecord) friends
							.get(j);
					ExtendedSparseRecord previous = (ExtendedSparseRecord) friends
							.get(j - 1);
					if (link != null && previous != null
							&& link.getScore() < previous.getScore()) {
						friends.set(j, previous);
						friends.set(j - 1, link);
						moved = true;
					}
				}
			}
		}
		return moved;
	}

	public final void setItemHandler(ActionListener listener) {
		currentHandler = listener;
	}

	/**
	 * Redraws one row if the grid currently has a view for the record; a record with no view, such
	 * as one off the current page, is ignored.
	 */
	public final void refreshRow(ExtendedSparseRecord link) {
		if (friendListView != null) {
			CheckBox checkbox = friendListView.findView(link);
			if (checkbox != null)
				checkbox.refresh();
		}
	}

	/**
	 * Kind 0 appends the target, kind 1 drops the first entry with the same version, and any other
	 * kind changes nothing; in every case the list is still re-sorted and redrawn afterwards.
	 */
	public final void onFriendChanged(Link link) {
		ExtendedSparseRecord obj = link.getTarget();
		switch (link.getKind()) {
		case 0:
			friends.add(obj);
			break;
		case 1:
			int k = -1;
			for (int l = 0; l < friends.size(); l++) {
				ExtendedSparseRecord friend = (ExtendedSparseRecord) friends
						.get(l);
				if (friend.getVersion() != obj.getVersion())
					continue;
				k = l;
				break;
			}

			if (k >= 0)
				friends.remove(k);
			break;
		}
        sortByScore();
        friendListView.refreshItems();
        friendListView.setPageLabel(pagesLabel);
        // Checked after setPageLabel, so 0/0 replaces its text when the list is empty.
        if (friends.size() == 0)
        	pagesLabel.setText("0/0");
	}

	public final void setAutoRefresh(boolean flag) {
		refreshOnUpdate = flag;
	}

	@Override
	public final void findFocusParent() {
		// Empties the list and shows a count of 0, leaving the next FriendListHandler reply to
		// refill it.
		friends.clear();
		friendListView.updateData();
		countLabel.setText((new StringBuilder()).append(
				GameLoop.getInstance().getActivity().getResources().getString(R.string.friend_wnd_title1))
				.append("  ").append(0).toString());
	}

	@Override
	public final boolean canDrag() {
		// Closes this window through ScreenStack as a side effect, then returns true.
		ScreenStack.getInstance().close(this);
		return true;
	}

	@Override
	public final void fireRelease() {
		super.fireRelease();
		// The page is reset before the request is sent, so the refilled list starts on the first
		// page.
		friendListView.setCurrentPage(0);
		ScreenStack.getInstance().getLayer().bindResponse((short) 4145,
				(short) 4146);
		Packet packet = Packet.newRequest((short) 4145);
		GameLoop.getInstance().sendRequest(packet);
		// The count reflects the list as it is now, before reply 4146 arrives; FriendListHandler
		// rewrites it once the reply comes in.
		countLabel.setText((new StringBuilder()).append(
				GameLoop.getInstance().getActivity().getResources().getString(R.string.friend_wnd_title1))
				.append("  ").append(friends.size()).toString());
	}

	final class FriendItemRenderer implements SelectionListener {

		@Override
		public final boolean onItemAction(CheckBox itemView, Object item) {
			if (item != null) {
				RichText richtexticon = (RichText) itemView.findChild("rt_icon");
				LabelWidget labname = (LabelWidget) itemView.findChild("lab_name");
				LabelWidget labpos = (LabelWidget) itemView.findChild("lab_pos");
				Background icon = (Background) itemView.findChild("item_icon");
				SpriteSkin skin = (SpriteSkin) icon.getSkin();
				ExtendedSparseRecord link = (ExtendedSparseRecord) item;
				// FriendItemHandler reads this tag back to open PokeScreen for this friend.
				itemView.setTag(link);
				// The icon's animation index is the record's rank.
				skin.setAnimation(link.getRank());
				labname.setText(link.getTitle());
				// Kind 0 shows no icon text; any other kind shows CurrencyText's tag for that
				// kind.
				if (link.getKind() == 0) {
					richtexticon.setText("");
				} else {
					String tag = CurrencyText.currencyTag(link.getKind());
					richtexticon.setText(tag);
				}
				// A score of 0 shows the record's note in angle brackets in colour 0xff00fff0; any
				// other score shows the fixed resource text in 0xffffffff.
				if (link.getScore() == 0) {
					labpos.setColor(0xff00fff0);
					labpos.setText((new StringBuilder()).append("<").append(link.getNote()).append(">").toString());
				} else {
					labpos.setColor(0xffffffff);
					labpos.setText((new StringBuilder()).append("<")
							.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.friend_wnd_title2))
							.append(">").toString());
				}
				// A new state listener is created each time the row is bound.
				itemView.setChangeListener(new FriendItemStateHandler(this));
				itemView.setPressAction(currentHandler);
			}
			return false;
		}

		private FriendItemRenderer() {
		}

		FriendItemRenderer(byte ignored) {
			this();
		}
	}
}

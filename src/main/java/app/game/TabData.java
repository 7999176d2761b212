package app.game;

import app.ui.action.MartTabScreen;
import com.app.tree.GroupBlock;
import com.app.tree.ItemBlock;
import com.app.tree.NodeBlock;
import com.tx.wxii_project.R;
import app.bus.ScreenStack;
import app.io.Packet;
import java.util.ArrayList;
import mapp.access.GameLoop;

public final class TabData {
	public ArrayList[] groups;
	String[] titles;
	private boolean titlePending = false;
	private short version = (short) 0;
	public static TabData instance = new TabData();

	/**
	 * Static, and acts on instance. Setting version to 0 forces a rebuild on the next apply.
	 */
	public static void reset() {
		int i = 0;
		instance.version = (short) 0;
		if (instance.groups != null) {
			for (; i < instance.groups.length; i++) {
				if (instance.groups[i] != null) {
					instance.groups[i].clear();
					instance.groups[i] = null;
				}
			}
			instance.groups = null;
		}
	}

	public final void apply(GroupBlock groupBlock) {
		MartTabScreen martTabScreen = null;
		// Rebuilds when nothing is cached, when the first group is empty, or when the server count
		// differs from the cached version.
		boolean rebuild = (this.groups == null || this.groups[0] == null || this.groups[0].size() == 0)
				? true
				: false;
		if (groupBlock.getCount() != this.version) {
			rebuild = true;
		}
		int i;
		int i2;
		if (rebuild) {
			reset();
			this.version = groupBlock.getCount();
			NodeBlock[] arr = groupBlock.getNodes();
			if (arr != null) {
				this.groups = new ArrayList[arr.length];
				this.titles = new String[arr.length];
				for (i = 0; i < arr.length; i++) {
					this.groups[i] = new ArrayList();
					for (i2 = 0; i2 < arr[i].getItems().length; i2++) {
						this.groups[i].add(arr[i].getItems()[i2]);
					}
					this.titles[i] = arr[i].getLabel();
				}
			}
		}
		PanelCache.instance.openPanel((byte) 16, true);
		martTabScreen = (MartTabScreen) PanelCache.instance.getPanel((byte) 16);
		// Page 0 is the default; the pending title below may override it.
		martTabScreen.selectPage(0);
		if (rebuild) {
			for (i2 = 0; i2 < this.titles.length; i2++) {
				martTabScreen.tabs[i2].setLabel(this.titles[i2]);
			}
		}
		// Only the first tab titled mart_title_3 is selected, because the flag is cleared on that
		// match.
		for (i2 = 0; i2 < this.titles.length; i2++) {
			if (this.titlePending && this.titles[i2].equals(GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.mart_title_3))) {
				this.titlePending = false;
				martTabScreen.selectPage(i2);
			}
		}
	}

	/**
	 * Sends the cached version. titlePending makes the next apply open the mart_title_3 tab.
	 */
	public final void request(boolean titlePending) {
		GroupBlock groupBlock = null;
		ScreenStack.getInstance().getLayer().expectResponse((short) 0xB701, (short) 0xB702);
		Packet newRequest = Packet.newRequest((short) 0xB701);
		groupBlock = new GroupBlock();
		groupBlock.setCount(this.version);
		groupBlock.enableCount();
		newRequest.setPayload(groupBlock);
		GameLoop.getInstance().addSprite(newRequest);
		this.titlePending = titlePending;
	}

	public final void applyDelta(GroupBlock groupBlock) {
		// One flag per group, so node kinds must be 0 to 4 and also index groups.
		boolean[] touched = new boolean[]{false, false, false, false, false};
		// Deltas that arrive before the first apply are discarded.
		if (this.groups != null) {
			if (groupBlock.hasCount()) {
				this.version = groupBlock.getCount();
			}
			if (groupBlock.hasNodes()) {
				NodeBlock[] arr = groupBlock.getNodes();
				int i = 0;
				while (i < arr.length) {
					int i2;
					int i3;
					ItemBlock[] arr2 = arr[i].getItems();
					byte kind = arr[i].getKind();
					touched[kind] = true;
					for (i2 = 0; i2 < arr2.length; i2++) {
						boolean found = false;
						for (i3 = this.groups[kind].size() - 1; i3 >= 0; i3--) {
							ItemBlock itemBlock = (ItemBlock) this.groups[kind].get(i3);
							// Scans from the end. An update changes every entry with this value; a
							// kind of -1 removes the last-placed match and stops.
							if (itemBlock.getValue() == arr2[i2].getValue()) {
								if (arr2[i2].hasKind()) {
									// a kind of -1 removes the entry
									if (arr2[i2].getKind() == (byte) -1) {
										this.groups[kind].remove(i3);
										found = true;
										break;
									} else {
										itemBlock.setKind(arr2[i2].getKind());
									}
								}
								if (arr2[i2].hasWeight()) {
									itemBlock.setWeight(arr2[i2].getWeight());
								}
								if (arr2[i2].hasCode()) {
									itemBlock.setCode(arr2[i2].getCode());
								}
								if (arr2[i2].hasFlag()) {
									itemBlock.setFlag(arr2[i2].getFlag());
								}
								if (arr2[i2].hasExtra()) {
									itemBlock.setExtra(arr2[i2].getExtra());
								}
								if (arr2[i2].hasPayload()) {
									itemBlock.setPayload(arr2[i2].getPayload());
								}
								found = true;
							}
						}
						// Values with no match are appended, even when their kind is -1.
						if (!found) {
							this.groups[kind].add(arr2[i2]);
						}
					}
					i++;
				}
				MartTabScreen martTabScreen = (MartTabScreen) PanelCache.instance.getPanel((byte) 16);
				if (martTabScreen.isShowing()) {
					for (int i4 = 0; i4 < touched.length; i4++) {
						if (touched[i4]) {
							martTabScreen.refreshPage(i4);
						}
					}
				}
			}
		}
	}
}

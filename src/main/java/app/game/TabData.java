/*
 * Caches tab contents for the screen in panel 16 as one list per group plus one title per group,
 * tagged with a version count. request sends the stored version and remembers whether a
 * title-based tab should be selected. apply takes a full reply, rebuilds the cache when it is
 * empty or the version changed, then opens the screen and labels its tabs. applyDelta edits items
 * inside existing groups and refreshes the touched pages.
 */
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
	/**
	 * Last version received. It is 0 after reset, so the next reply with a non-zero count
	 * rebuilds.
	 */
	private short version = (short) 0;
	public static TabData instance = new TabData();

	/**
	 * Acts on the static instance, not on a receiver. It clears and drops every group list and
	 * zeroes the version, but leaves titles as they are.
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
		// Rebuilds when nothing is cached, when the first group is empty, or when the reply's
		// count differs from the stored version. Otherwise the cached lists are shown unchanged.
		boolean rebuild = (this.groups == null || this.groups[0] == null || this.groups[0].size() == 0)
				? true
				: false;
		if (groupBlock.getCount() != this.version) {
			rebuild = true;
		}
		int i;
		int j;
		if (rebuild) {
			reset();
			this.version = groupBlock.getCount();
			NodeBlock[] nodes = groupBlock.getNodes();
			if (nodes != null) {
				this.groups = new ArrayList[nodes.length];
				this.titles = new String[nodes.length];
				for (i = 0; i < nodes.length; i++) {
					this.groups[i] = new ArrayList();
					for (j = 0; j < nodes[i].getItems().length; j++) {
						this.groups[i].add(nodes[i].getItems()[j]);
					}
					this.titles[i] = nodes[i].getLabel();
				}
			}
		}
		PanelCache.instance.openPanel((byte) 16, true);
		martTabScreen = (MartTabScreen) PanelCache.instance.getPanel((byte) 16);
		martTabScreen.selectPage(0);
		if (rebuild) {
			for (j = 0; j < this.titles.length; j++) {
				martTabScreen.tabs[j].setLabel(this.titles[j]);
			}
		}
		// When request was called with true, selects the tab whose title equals the mart_title_3
		// string and clears the flag, so this happens once. Without a match the flag stays set for
		// a later apply.
		for (j = 0; j < this.titles.length; j++) {
			if (this.titlePending && this.titles[j].equals(GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.mart_title_3))) {
				this.titlePending = false;
				martTabScreen.selectPage(j);
			}
		}
	}

	public final void request(boolean titlePending) {
		GroupBlock groupBlock = null;
		ScreenStack.getInstance().getLayer().expectResponse((short) 0xB701, (short) 0xB702);
		Packet newRequest = Packet.newRequest((short) 0xB701);
		groupBlock = new GroupBlock();
		groupBlock.setCount(this.version);
		groupBlock.enableCount();
		newRequest.setPayload(groupBlock);
		GameLoop.getInstance().sendRequest(newRequest);
		this.titlePending = titlePending;
	}

	/**
	 * Only works once groups exist. Each node's kind, not its position, picks the group, and
	 * touched has five slots, so kinds must be 0 to 4. Example: group 2 holding values [4, 7],
	 * with a node of kind 2 carrying [value 7 kind -1, value 9], ends as [4, 9], and page 2 is
	 * refreshed if the screen is showing.
	 */
	public final void applyDelta(GroupBlock groupBlock) {
		boolean[] touched = new boolean[]{false, false, false, false, false};
		if (this.groups != null) {
			if (groupBlock.hasCount()) {
				this.version = groupBlock.getCount();
			}
			if (groupBlock.hasNodes()) {
				NodeBlock[] nodes = groupBlock.getNodes();
				int i = 0;
				while (i < nodes.length) {
					int j;
					int k;
					ItemBlock[] items = nodes[i].getItems();
					byte kind = nodes[i].getKind();
					touched[kind] = true;
					for (j = 0; j < items.length; j++) {
						boolean found = false;
						// Scans backward and updates every entry with the same value, stopping
						// only when one is removed.
						for (k = this.groups[kind].size() - 1; k >= 0; k--) {
							ItemBlock itemBlock = (ItemBlock) this.groups[kind].get(k);
							if (itemBlock.getValue() == items[j].getValue()) {
								if (items[j].hasKind()) {
									// a kind of -1 removes the entry
									if (items[j].getKind() == (byte) -1) {
										this.groups[kind].remove(k);
										found = true;
										break;
									} else {
										itemBlock.setKind(items[j].getKind());
									}
								}
								if (items[j].hasWeight()) {
									itemBlock.setWeight(items[j].getWeight());
								}
								if (items[j].hasCode()) {
									itemBlock.setCode(items[j].getCode());
								}
								if (items[j].hasFlag()) {
									itemBlock.setFlag(items[j].getFlag());
								}
								if (items[j].hasExtra()) {
									itemBlock.setExtra(items[j].getExtra());
								}
								if (items[j].hasPayload()) {
									itemBlock.setPayload(items[j].getPayload());
								}
								found = true;
							}
						}
						if (!found) {
							this.groups[kind].add(items[j]);
						}
					}
					i++;
				}
				MartTabScreen martTabScreen = (MartTabScreen) PanelCache.instance.getPanel((byte) 16);
				if (martTabScreen.isShowing()) {
					for (int group = 0; group < touched.length; group++) {
						if (touched[group]) {
							martTabScreen.refreshPage(group);
						}
					}
				}
			}
		}
	}
}

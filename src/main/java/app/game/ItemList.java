/*
 * Keeps one shared, unordered list of item records that the server fills in bulk and then changes
 * record by record. applyItemChanges adds, merges or removes records according to each change's
 * kind, then notifies the screens once per batch. findItem gives the lookup by code that the merge
 * and remove paths rely on. sortItems builds a separate display order without touching the stored
 * list.
 */
package app.game;

import app.hud.TaskScreen;
import app.packet.PacketFlag;
import com.app.records.RecordList;
import com.app.records.TaggedList;
import com.app.records.TaggedRecord;
import com.app.records.TextRecord;
import app.bus.ScreenStack;
import java.util.ArrayList;
import java.util.Iterator;

public final class ItemList {
	public static final ItemList instance = new ItemList();
	/**
	 * Raw list holding TextRecord objects only; every read casts elements to that type.
	 */
	private ArrayList items = new ArrayList();

	/**
	 * Linear scan that returns the first record with the given code, or null.
	 */
	public final TextRecord findItem(int id) {
		Iterator iter = items.iterator();
		TextRecord foundItem = null;
		while (iter.hasNext()) {
			TextRecord item = (TextRecord) iter.next();
			if (item.getCode() == id) {
				foundItem = item;
				break;
			}
		}
		return foundItem;
	}

	public final void clearItems() {
		items.clear();
	}

	/**
	 * Appends without checking codes, so records already held are kept twice.
	 */
	public final void addItems(RecordList records) {
		TextRecord[] itemArray = records.getRecords();
		for (int j = 0; j < itemArray.length; j++) {
			items.add(itemArray[j]);
		}
	}

	/**
	 * Change kind 1 appends the detail record as is. Kind 0 copies alias, kind and note, each only
	 * when present, into the first held record with the same code, and ignores unknown codes. Kind
	 * 2 removes that first match. Any other kind is skipped. The event and task-screen refresh run
	 * once after the loop, even for an empty batch.
	 */
	public final void applyItemChanges(TaggedList changes) {
		TaggedRecord[] taggedArray = changes.getTagged();
		for (int i = 0; i < taggedArray.length; i++) {
			TextRecord changedItem = taggedArray[i].getDetail();
			switch (taggedArray[i].getKind()) {
			case 1: {
				items.add(changedItem);
			}
				break;

			case 0: {
				TextRecord existingItem = findItem(changedItem.getCode());
				if (existingItem != null) {
					if (changedItem.hasAlias()) {
						existingItem.setAlias(changedItem.getAlias());
					}
					if (changedItem.hasKind()) {
						existingItem.setKind(changedItem.getKind());
					}
					if (changedItem.hasNote()) {
						existingItem.setNote(changedItem.getNote());
					}
				}
			}
				break;

			case 2: {
				TextRecord toRemove = findItem(changedItem.getCode());
				if (toRemove != null) {
					items.remove(toRemove);
				}
			}
				break;
			}
		}
		ScreenStack.getInstance().dispatchEvent(new PacketFlag());
		if (TaskScreen.getInstance().isShown()) {
			TaskScreen.getInstance().refresh();
		}
	}

	// Groups items by kind in the order 2, 1, 0, 3; each group is ordered by level.
	public final ArrayList sortItems() {
		ArrayList kind2Items = new ArrayList();
		ArrayList kind1Items = new ArrayList();
		ArrayList kind0Items = new ArrayList();
		ArrayList kind3Items = new ArrayList();
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			TextRecord item = (TextRecord) iter.next();
			ArrayList targetList = null;
			switch (item.getKind()) {
			case 2: {
				targetList = kind2Items;
			}
				break;
			case 1: {
				targetList = kind1Items;
			}
				break;
			case 0: {
				targetList = kind0Items;
			}
				break;
			case 3: {
				targetList = kind3Items;
			}
				break;
			}
			// Items whose kind is not 0 to 3 get no list and are left out of the result.
			if (targetList != null) {
				// Inserts before the first held item whose level is equal or higher, so among
				// equal levels the item seen later comes first. With levels [2, 5], a new 5 goes
				// to index 1 and a 7 is appended. The flag is needed because insertPos ends on the
				// last index when no such item exists.
				int insertPos = 0;
				boolean inserted = false;
				for (int p = 0; p < targetList.size(); p++) {
					TextRecord existingItem = (TextRecord) targetList.get(p);
					insertPos = p;
					if (existingItem.getLevel() >= item.getLevel()) {
						inserted = true;
						break;
					}
				}
				if (inserted) {
					targetList.add(insertPos, item);
				} else {
					targetList.add(item);
				}
			}
		}
		// A new list is returned, and the stored list keeps its order.
		ArrayList sortedItems = new ArrayList();
		Iterator targetIter = null;
		targetIter = kind2Items.iterator();
		while (targetIter.hasNext()) {
			TextRecord item = (TextRecord) targetIter.next();
			sortedItems.add(item);
		}
		targetIter = kind1Items.iterator();
		while (targetIter.hasNext()) {
			TextRecord item = (TextRecord) targetIter.next();
			sortedItems.add(item);
		}
		targetIter = kind0Items.iterator();
		while (targetIter.hasNext()) {
			TextRecord item = (TextRecord) targetIter.next();
			sortedItems.add(item);
		}
		targetIter = kind3Items.iterator();
		while (targetIter.hasNext()) {
			TextRecord item = (TextRecord) targetIter.next();
			sortedItems.add(item);
		}
		return sortedItems;
	}
}

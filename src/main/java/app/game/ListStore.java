/*
 * Keeps two lists of Attributes entries behind one eagerly built instance: index 0 is fed from a
 * packet's extras and index 1 from its items. ListStoreListener turns packets into calls to
 * replaceLists (full reload), applyUpdate (field changes matched by type) and addItem (single
 * insert). The GrudgePanel is refreshed when it is showing. replaceLists or getList must create a
 * list before addItem or applyUpdate touch it, because those two index the array directly.
 */
package app.game;

import app.ui.action.GrudgePanel;
import com.a.codec.Attributes;
import com.a.codec.GroupData;
import app.dispatch.EventDispatcher;
import app.events.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

public final class ListStore {

    /**
     * There are exactly two slots, so every id passed to getList or countFlagged must be 0 or 1.
     * Each slot stays null until it is first created.
     */
    private ArrayList[] lists = new ArrayList[2];
    private final ActionListener listener = new ListStoreListener(this);
    public static final ListStore instance = new ListStore();

    /**
     * Creates the list on first access, so callers always get a non-null list that remains the
     * same object afterwards.
     */
    public final ArrayList getList(int id) {
        if (lists[id] == null) {
            lists[id] = new ArrayList();
        }
        return lists[id];
    }

    /**
     * Registers opcodes -15616 to -15613 (0xC300 to 0xC303 as shorts) with the one listener.
     * ListStoreListener switches on 0xC300, 0xC302 and 0xC303.
     */
    public final void register(EventDispatcher engine) {
        engine.addListener((short) -15616,listener);
        engine.addListener((short) -15613, listener);
        engine.addListener((short) -15614, listener);
        engine.addListener((short) -15615,listener);
    }

    /**
     * Inserts the new entry at the front of the list chosen by its level, 1 or 0. Any other level
     * stores nothing but still notifies a showing panel with that level.
     */
    public final void addItem(Attributes item) {
        if (item != null) {
            if (item.getLevel() == 1) {
                lists[1].add(0, item);
            } else if (item.getLevel() == 0) {
                lists[0].add(0, item);
            }
            if (GrudgePanel.getInstance().isShowing()) {
                GrudgePanel.getInstance().onTabChanged(item.getLevel());
            }
        }
    }

    /**
     * Both lists are created if absent even when event is null, but they are only cleared and
     * refilled for a non-null event. Locked entries are inserted at the front, so they end up
     * ahead of unlocked ones in reverse arrival order: items A(locked), B, C(locked) become C, A,
     * B.
     */
    public final void replaceLists(GroupData event) {
        int i;
        if (lists[0] == null) {
            lists[0] = new ArrayList();
        }
        if (lists[1] == null) {
            lists[1] = new ArrayList();
        }
        if (event != null) {
            if (lists[0] != null) {
                lists[0].clear();
            }
            if (lists[1] != null) {
                lists[1].clear();
            }
            if (event.hasItems()) {
                for (i = 0; i < event.getItems().length; i++) {
                    Attributes item = event.getItems()[i];
                    if (item.isLocked()) {
                        lists[1].add(0,item);
                    } else {
                        lists[1].add(item);
                    }
                }
            }
            if (event.hasExtras()) {
                for (i = 0; i < event.getExtras().length; i++) {
                    Attributes item = event.getExtras()[i];
                    if (item.isLocked()) {
                        lists[0].add(0,item);
                    } else {
                        lists[0].add(item);
                    }
                }
            }
        }
    }

    /**
     * Matches each update against every stored entry of the same type, without stopping at the
     * first, and copies only the flagged fields. An update whose type is not stored is dropped.
     * Entries are not re-sorted when their locked flag changes.
     */
    public final void applyUpdate(GroupData event) {
        int i;
        int j;
        if (event != null) {
            if (event.hasItems()) {
                for (i = 0; i < event.getItems().length; i++) {
                    Attributes update = event.getItems()[i];
                    for (j = 0; j < lists[1].size(); j++) {
                        Attributes existing = (Attributes) lists[1].get(j);
                        if (update.getType() == existing.getType()) {
                            if (update.hasWidth()) {
                                existing.setWidth(update.getWidth());
                            }
                            if (update.hasAlias()) {
                                existing.setAlias(update.getAlias());
                            }
                            if (update.hasVisible()) {
                                existing.setVisible(update.isVisible());
                            }
                            if (update.hasEnabled()) {
                                existing.setEnabled(update.isEnabled());
                            }
                            if (update.hasLocked()) {
                                existing.setLocked(update.isLocked());
                            }
                            if (GrudgePanel.getInstance().isShowing()) {
                                GrudgePanel.getInstance().refreshItem(existing);
                            }
                        }
                    }
                }
            }
            if (event.hasExtras()) {
                for (i = 0; i < event.getExtras().length; i++) {
                    Attributes update = event.getExtras()[i];
                    for (j = 0; j < lists[0].size(); j++) {
                        Attributes existing = (Attributes) lists[0].get(j);
                        if (update.getType() == existing.getType()) {
                            if (update.hasWidth()) {
                                existing.setWidth(update.getWidth());
                            }
                            if (update.hasAlias()) {
                                existing.setAlias(update.getAlias());
                            }
                            if (update.hasVisible()) {
                                existing.setVisible(update.isVisible());
                            }
                            if (update.hasEnabled()) {
                                existing.setEnabled(update.isEnabled());
                            }
                            if (update.hasLocked()) {
                                existing.setLocked(update.isLocked());
                            }
                            if (GrudgePanel.getInstance().isShowing()) {
                                GrudgePanel.getInstance().refreshItem(existing);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Counts non-null locked entries in list id, returning 0 if that list was never created. The
     * counter is a byte, so 128 locked entries would read as -128.
     */
    public final byte countFlagged(int id) {
        byte count = 0;
        if (lists[id] != null) {
            Attributes item;
            // The count is updated in the loop's update clause, which runs after the body has
            // fetched the next item.
            for (Iterator iterator = lists[id].iterator(); iterator.hasNext(); count = item != null && item.isLocked() ? (byte)(count + 1) : count) {
                item = (Attributes) iterator.next();
            }
        }
        return count;
    }

}

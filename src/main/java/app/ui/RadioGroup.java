/*
 * Keeps an array of CheckBox items in step with a data List, one item per element, each tagged
 * with its element. setData and updateData resize the item array, building new boxes through
 * factory.parseLayer and detaching surplus ones, and then rebind the tags. Selection follows the
 * mode: single keeps one selected box through select, multi lets each box toggle itself up to
 * maxSelected, and none passes touches on to the box's default handling. Events are offered to the
 * items before the group handles them itself.
 */
package app.ui;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import app.events.ActionListener;
import app.ui.view.TreeNode;
import app.ui.view.Widget;
import app.dispatch.Event;
import ui.skin.Skin;

public class RadioGroup extends Widget {
    /**
     * Upper bound on checked items in multi mode; nothing in this class changes it.
     */
    private int maxSelected = 255;
    protected SelectionListener listener;
    protected BinaryPayload factory;
    protected CheckBox[] items = new CheckBox[0];
    protected Skin drawable = null;
    protected List data;
    private CheckBox selected;
    private SelectionMode mode = SelectionMode.none;
    private ActionListener changeListener = null;

    /**
     * Example: with 3 items and 5 data elements, the first 3 boxes are kept and 2 are built by the
     * factory, then attached when hasChildren() is true. Going from 5 to 3 keeps the first 3,
     * clears the tags of the last 2 and detaches them. If the selected box no longer reports
     * children afterwards, the selection is cleared.
     */
    private synchronized void resizeItems() {
        int count = getCount();
        int diff = count - items.length;
        if (diff == 0) {
            return;
        }
        CheckBox[] copy = new CheckBox[count];
        CheckBox[] old = items.clone();
        if (diff < 0) {
            System.arraycopy(old, 0, copy, 0, count);
            for (; count < old.length; count++) {
                old[count].setTag(null);
                if (hasChildren()) {
                    old[count].detach();
                }
            }
            items = copy;
        } else {
            System.arraycopy(old, 0, copy, 0, old.length);
            int i = old.length;
            while (i < count) {
                copy[i] = factory.parseLayer(listener);
                i++;
            }
            items = copy;
            for (i = old.length; i < count; i++) {
                if (hasChildren()) {
                    copy[i].attach(this);
                }
            }
        }
        if (selected != null && !selected.hasChildren()) {
            clearSelection();
        }
    }

    /**
     * Acts only in single mode and only when the target differs, so reselecting the current box
     * fires nothing; a null target just unchecks the old one.
     */
    private void select(CheckBox curr) {
        assert mode == SelectionMode.single;
        if (selected != curr && mode == SelectionMode.single) {
            if (selected != null) {
                selected.setChecked(false);
            }
            selected = curr;
            if (selected != null) {
                selected.setChecked(true);
            }
            if (changeListener != null) {
                changeListener.onAction(this, null);
            }
        }
    }

    /**
     * Compares by identity and returns -1 when the box is not in the group.
     */
    public final synchronized int indexOfItem(CheckBox child) {
        int i = 0;
        while (i < items.length) {
            if (items[i] != child) {
                i++;
            } else {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches tags with ==, not equals, so an equal but distinct object is not found.
     */
    public final synchronized CheckBox findItem(Object data2) {
        for (CheckBox box : items) {
            if (box.getTag() == data2) {
                return box;
            }
        }
        return null;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas, this);
        }
    }

    /**
     * The assert expects the mode to change only while hasChildren() is false; with assertions
     * off, the mode changes anyway.
     */
    public final void setMode(SelectionMode mode2) {
        assert !hasChildren();
        if (mode != mode2) {
            mode = mode2;
        }
    }

    /**
     * Each box's setOwner reports itself to a new non-null listener, so this triggers one
     * onItemAction per item.
     */
    public final void setListener(SelectionListener listener2) {
        if (listener != listener2) {
            listener = listener2;
            CheckBox[] list = items;
            for (CheckBox box : list) {
                box.setOwner(listener);
            }
        }
    }

    public final void setDrawable(Skin skin) {
        if (drawable == skin) return;
        if (drawable != null) drawable.release();
        drawable = skin;
        if (skin != null && hasChildren()) skin.load();
    }

    @Override
    public final void dispatchEvent(Event event) {
        // Items get the event in array order, and the first one that consumes it ends dispatch;
        // the group itself sees the event only if no item consumed it.
        for (CheckBox cb : items) {
            cb.dispatchEvent(event);
            if (event.isConsumed()) {
                return;
            }
        }
        super.dispatchEvent(event);
    }

    public final void setData(List data2) {
        if (data != data2) {
            data = data2;
            updateData();
        }
    }

    @Override
    public final TreeNode[] getChildren() {
        return items;
    }

    /**
     * Same identity search as indexOfItem, but returns -1 at once for a null box or an empty
     * array.
     */
    public final synchronized int indexOfItemSafe(CheckBox item) {
        if(item != null && items != null && items.length != 0)
        for (int i = 0; i < items.length; i++) {
            if (items[i] == item) {
                return i;
            }
        }
        return -1;
    }

    public final synchronized CheckBox getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    /**
     * An out-of-range index such as -1 clears the single selection instead of failing.
     */
    public final void selectIndex(int index) {
        if (index >= 0 && index < items.length) {
            select(items[index]);
        } else {
            select(null);
        }
    }

    @Override
    protected void onAttach() {
        Skin skin = drawable;
        if (skin != null) skin.load();
    }

    @Override
    protected void onDetach() {
        Skin skin = drawable;
        if (skin != null) skin.release();
    }

    /**
     * resizeItems uses this as the target item count, so a null data list means zero items.
     */
    protected int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Unlike updateData, this only sets the tags and never asks a box to refresh.
     */
    public final synchronized void bindData() {
        resizeItems();
        for (int i = 0; i < items.length; i++) {
            Object item = (data == null || i >= data.size()) ? null : data.get(i);
            items[i].setTag(item);
        }
    }

    /**
     * A box is refreshed when setTag returns false, so its owner hears about the box again.
     */
    public final synchronized void updateData() {
        resizeItems();
        for (int i = 0; i < items.length; i++) {
            Object item = (data == null || i >= data.size()) ? null : data.get(i);
            CheckBox box = items[i];
            if (!box.setTag(item)) {
                box.refresh();
            }
        }
    }

    public final SelectionMode getMode() {
        return mode;
    }

    public final List getData() {
        return data;
    }

    public final int getMaxSelected() {
        return maxSelected;
    }

    public final CheckBox getSelected() {
        return selected;
    }

    /**
     * Linear search by identity; returns -1 when no item is the selected box.
     */
    public final int getSelectedIndex() {
        int len = items.length;
        for (int i = 0; i < len; i++) {
            if (items[i] == selected) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a new list on each call; multi-mode touches compare its size against maxSelected.
     */
    public final List getCheckedItems() {
        List list = new ArrayList();
        for (CheckBox item : items) {
            if (item.isChecked()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Single mode unchecks only the remembered box and multi mode unchecks every box; neither mode
     * fires the group's change listener here.
     */
    public final void clearSelection() {
        switch (mode) {
            case single:
               if (selected != null) {
                    selected.setChecked(false);
                }
                selected = null;
                break;
            case multi:
                for (CheckBox item : items) {
                    item.setChecked(false);
                }
                break;
            case none:
                break;
        }
    }

    /**
     * Called by CheckBox after a multi-mode check or uncheck.
     */
    protected final void fireSelectionChange() {
        if (changeListener != null) {
            changeListener.onAction(this, null);
        }
    }

    public enum SelectionMode {
        none,
        single,
        multi
    }

    // The names its callers use for updateData, setData, setListener, findItem, indexOfItem,
    // getData, getSelected, selectIndex, clearSelection and getItem.
    public final void refresh() { updateData(); }
    public final void reload() { updateData(); }
    public final void refreshList() { updateData(); }
    public final void refreshItems() { updateData(); }
    public final void clearPages() { updateData(); }
    public final void updateItems() { updateData(); }
    public final void notifyDataChanged() { updateData(); }
    public final void setItems(List list) { setData(list); }
    public final void setBinder(SelectionListener l) { setListener(l); }
    public final void setRenderer(SelectionListener l) { setListener(l); }
    public final void setItemBinder(SelectionListener l) { setListener(l); }
    public final void setItemRenderer(SelectionListener l) { setListener(l); }
    public final void setSelectionListener(SelectionListener l) { setListener(l); }
    public final void setCellUpdater(SelectionListener l) { setListener(l); }
    public final void setPageListener(SelectionListener l) { setListener(l); }
    public final CheckBox findView(Object tag) { return findItem(tag); }
    public final CheckBox findCell(Object tag) { return findItem(tag); }
    public final CheckBox getCellFor(Object tag) { return findItem(tag); }
    public final int indexOf(CheckBox item) { return indexOfItem(item); }
    public final List getItems() { return getData(); }
    public final CheckBox getSelectedItem() { return getSelected(); }
    public final CheckBox getSelectedWidget() { return getSelected(); }
    public final void setSelectedIndex(int index) { selectIndex(index); }
    public final void select(int index) { selectIndex(index); }
    public final void clear() { clearSelection(); }
    public final void clearItems() { clearSelection(); }
    public final void clearCells() { clearSelection(); }
    public final void clearPage() { clearSelection(); }
    public final CheckBox getChild(int index) { return getItem(index); }
    public final CheckBox itemAt(int index) { return getItem(index); }
}

/*
 * Shows a strip of tabs along one side of the widget, each tab a ListItem whose own child widgets
 * fill the remaining content area. relayout computes the content rect and every tab rect from
 * orientation, spacing and each item's size, and must rerun whenever items change, which addItem,
 * insertItem and removeItem do. Only the selected item's content is rendered and receives hit
 * tests and frames. onDraw paints unselected tabs, then the skin over the content area, then the
 * selected tab on top. Selection changes come from setSelectedIndex or from dragging across tabs
 * and are reported to the selection listener.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.selection.SelectionEvent;
import app.dispatch.touch.Frame;
import app.dispatch.touch.TouchEvent;
import sprite.AnimatedSprite;
import sprite.SpriteData;
import ui.text.TextStyle;
import ui.skin.Skin;
import ui.skin.SkinFactory;
import app.ui.view.Container;
import app.ui.view.Refreshable;
import app.ui.view.Renderable;
import app.ui.view.TreeNode;
import app.ui.view.Widget;
import mapp.cache.ImageManager;
import mapp.tools.SoundPlayer;

public final class ItemListView extends Widget implements Refreshable {
    /**
     * Shared by every ItemListView; a positive value is played through SoundPlayer on each
     * selection change, and zero or less stays silent.
     */
    public static int soundId = 0;
    /**
     * -1 means nothing is selected; any value outside the item range is treated the same way by
     * drawing and hit tests.
     */
    private int selectedIndex;
    /**
     * Thickness of the tab strip in pixels, measured across the strip, not along it.
     */
    private int spacing;
    /**
     * Picks the side for the tab strip in relayout: 0 left, 1 top, 2 right, 3 bottom; any other
     * value only logs an error.
     */
    private byte orientation;
    private ActionListener selectionListener;
    private Skin decoration;
    private TextStyle labelStyle;
    /**
     * Content area left after the strip is carved out; the skin draws into it and every item's
     * content bounds copy it.
     */
    private final Rect bounds;
    private final List items;

    {
        this.spacing = 30;
        this.orientation = 1;
        this.selectedIndex = -1;
        this.selectionListener = null;
        this.decoration = null;
        this.items = new ArrayList();
        this.labelStyle = new TextStyle();
        this.bounds = new Rect();
        this.setInteractive(true);
    }

    public ItemListView() {
    }

    /**
     * Reads bounds, orientation, selected index, spacing, an optional skin, the label style and
     * then the items, in exactly that stream order. The selected index is a signed byte, so only
     * -128 to 127 can be stored.
     */
    public static ItemListView fromStream(DataInputStream source)
            throws Exception {
        ItemListView listView = new ItemListView();
        listView.setBounds(source.readShort(), source.readShort(),
                source.readShort(), source.readShort());
        listView.orientation = source.readByte();
        listView.selectedIndex = source.readByte();
        listView.spacing = source.readShort();
        if (source.readBoolean()) {
            listView.decoration = SkinFactory.readSkin(source);
        }
        listView.labelStyle = TextStyle.read(source);
        int itemCount = source.readShort();
        for (int i = 0; i < itemCount; i++) {
            ListItem item = ItemListView.ListItem.fromStream(source);
            listView.items.add(item);
            if (listView.hasChildren()) {
                item.attach((TreeNode) listView);
            }
            // Runs after every item so the tab rects stay consistent while the list grows; the
            // last pass leaves the final layout.
            listView.relayout();
        }
        return listView;
    }

    @Override
    public final Renderable hitTest(int x, int y) {
        // Converts to local coordinates so the selected item and the touch area are tested in this
        // widget's frame.
        int dx = x - this.x;
        int dy = y - this.y;
        // The selected item's content gets the first claim, so a child under the point wins over
        // the tab widget itself.
        Renderable selectedView = this.getSelectedItem();
        if (selectedView != null) {
            selectedView = selectedView.hitTest(dx, dy);
            if (selectedView != null) {
                return selectedView;
            }
        }
        return (this.isVisible() && this.isInteractive() && this.getTouchArea()
                .contains(dx, dy)) ? this : null;
    }

    public final void setSelectedIndex(int index) {
        // Reselecting the current index does nothing: no event and no sound. The SelectionEvent
        // carries the new index in both slots.
        if (this.selectedIndex != index) {
            this.selectedIndex = index;
            if (this.selectionListener != null) {
                this.selectionListener.onAction(this, new SelectionEvent(index,
                        index));
            }
            if (soundId > 0) {
                SoundPlayer.play(soundId);
            }
        }
    }

    @Override
    public final void dispatchFrame(int ox, int oy, Frame touch) {
        int dx = ox - this.x;
        int dy = oy - this.y;
        Renderable selectedView = this.getSelectedItem();
        if (selectedView != null) {
            selectedView.dispatchFrame(dx, dy, touch);
            // A consumed frame stops here; otherwise the click action fires only when the point
            // lies inside the touch area.
            if (touch.isConsumed()) {
                return;
            }
        }
        if (this.clickAction != null && this.getTouchArea().contains(dx, dy)) {
            this.clickAction.onAction(this, touch);
        }
    }

    @Override
    protected final void onDraw(Canvas g) {
        Rect tmp;
        int j;
        for (j = 0; j < this.items.size(); ++j) {
            // Unselected tabs are drawn first with sprite frame 0, so the skin and the selected
            // tab can paint over them.
            if (j != this.selectedIndex) {
                ListItem item = (ListItem) this.items.get(j);
                if (item.icon != null && item.icon.getSpriteIndex() != 0) {
                    item.icon.setSpriteIndex(0);
                }
                tmp = item.bounds;
                if (item.icon != null) item.icon.draw(g, tmp.centerX(), tmp.centerY());
                TextStyle.drawTextInRect(g, item.label, tmp, this.labelStyle);
            }
        }
        if (this.decoration != null) {
            this.decoration.draw(g, this.bounds);
        }
        // The selected tab is drawn last, switched to sprite frame 1, so it sits above the skin.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            ListItem item = (ListItem) this.items.get(this.selectedIndex);
            if(item.icon != null && item.icon.getSpriteIndex() != 1) {
                item.icon.setSpriteIndex(1);
            }
            tmp = item.bounds;
            if (item.icon != null) item.icon.draw(g, tmp.centerX(), tmp.centerY());
            TextStyle.drawTextInRect(g, item.label, tmp, this.labelStyle);
        }
    }

    public final void setSelectionListener(ActionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public final void dispatchEvent(Event event) {
        // Unlike touch input, events reach every item in list order, selected or not, and stop at
        // the first one that consumes; only unconsumed events reach the superclass.
        for (Object item : this.items) {
            ((ListItem) item).dispatchEvent(event);
            if (event.isConsumed()) {
                return;
            }
        }
        super.dispatchEvent(event);
    }

    @Override
    public final void onDrag(TouchEvent touch) {
        // Maps the touch into local coordinates by subtracting this widget's position and then its
        // direct parent's, but no further ancestors.
        int dx = touch.x - this.x;
        int dy = touch.y - this.y;
        Widget parent = (Widget) this.getParent();
        if (parent != null) {
            dx -= parent.getX();
            dy -= parent.getY();
        }
        for (int i = 0; i < this.items.size(); ++i) {
            // Any tab under the point other than the current one becomes selected and consumes the
            // touch; the superclass still sees the drag afterwards.
            if (this.selectedIndex != i
                    && ((ListItem) this.items.get(i)).bounds.contains(dx, dy)) {
                this.setSelectedIndex(i);
                touch.consume();
            }
        }
        super.onDrag(touch);
    }

    @Override
    public final TreeNode[] getChildren() {
        // Returns every item, not only the selected one, so tree walks reach unselected content
        // too.
        Widget[] children = new Widget[this.items.size()];
        this.items.toArray(children);
        return children;
    }

    public final void addItem(ListItem item) {
        this.items.add(item);
        // Attaches only when hasChildren() reports true; relayout then recomputes every tab rect.
        if (this.hasChildren()) {
            item.attach((TreeNode) this);
        }
        this.relayout();
    }

    public final void insertItem(ListItem item, int position) {
        // position must be between 0 and the item count or ArrayList throws
        // IndexOutOfBoundsException. selectedIndex is not shifted, so after an insert at or before
        // it the same index names a different item.
        this.items.add(position, item);
        if (this.hasChildren()) item.attach((TreeNode) this);
        this.relayout();
    }

    public final ListItem getItem(int index) {
        // An index at or past the end returns null, but a negative index throws from ArrayList.
        return index < this.items.size() ? ((ListItem) this.items.get(index)) : null;
    }

    @Override
    public final Renderable hitTestTouch(int ox, int oy) {
        int dx = ox - this.x;
        int dy = oy - this.y;
        Renderable selectedView = this.getSelectedItem();
        if (selectedView != null) {
            selectedView = selectedView.hitTestTouch(dx, dy);
            if (selectedView != null) {
                return selectedView;
            }
        }
        // Falls back on hasTouchTarget rather than on visibility and interactivity as hitTest
        // does.
        return (this.hasTouchTarget() && this.getTouchArea().contains(dx, dy)) ? this : null;
    }

    @Override
    public final void drawChildren(Canvas g) {
        // Only the selected item's content renders; unselected items keep their children undrawn.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            ((ListItem) this.items.get(this.selectedIndex)).render(g);
        }
    }

    public final void removeItem(ListItem item) {
        // If the item is absent the list is unchanged, yet detach and relayout still run.
        // selectedIndex is left as it was.
        this.items.remove(item);
        if (this.hasChildren()) item.detach();
        this.relayout();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    protected final void onAttach() {
        // The skin is loaded on attach and released on detach, so its resources are held only
        // while the widget is attached.
        if (this.decoration != null) {
            this.decoration.load();
        }
    }

    @Override
    protected final void onDetach() {
        if (this.decoration != null) {
            this.decoration.release();
        }
    }

    // Places the tab strip on the side given by the orientation and the content in the rest.
    @Override
    public final void relayout() {
        // Example for orientation 1 with spacing 30, width 480 and two items of size 80: content
        // is (0, 30, 480, height) and the tabs are (0, 0, 80, 30) and (80, 0, 160, 30).
        // Orientations 0 and 2 stack tabs downward by each item's size instead.
        switch (this.orientation) {
            case 0: {
                this.bounds.set(this.spacing + 0, 0, this.width, this.height);
                int top = 0;
                for (int i = 0; i < this.items.size(); ++i) {
                    ListItem item = (ListItem) this.items.get(i);
                    item.bounds.set(0, top, 0 + this.spacing, top + item.size);
                    // Every item's content gets the same shared content rect, so items overlap and
                    // only the selected one is shown.
                    item.setBounds(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
                    top += item.size;
                }
                break;
            }
            case 1: {
                this.bounds.set(0, this.spacing + 0, this.width, this.height);
                int left = 0;
                for (int i = 0; i < this.items.size(); ++i) {
                    ListItem item = (ListItem) this.items.get(i);
                    item.bounds.set(left, 0, left + item.size, 0 + this.spacing);
                    item.setBounds(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
                    left += item.size;
                }
                break;
            }
            case 2: {
                this.bounds.set(0, 0, this.width - this.spacing, this.height);
                // The strip hugs the right edge: with width 480 and spacing 30 the tabs span x 450
                // to 480.
                int right = this.width - this.spacing;
                int top = 0;
                for (int i = 0; i < this.items.size(); ++i) {
                    ListItem item = (ListItem) this.items.get(i);
                    item.bounds.set(right, top, right + this.spacing, top + item.size);
                    item.setBounds(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
                    top += item.size;
                }
                break;
            }
            case 3: {
                this.bounds.set(0, 0, this.width, this.height - this.spacing);
                int top = this.height - this.spacing;
                int left = 0;
                for (int i = 0; i < this.items.size(); ++i) {
                    ListItem item = (ListItem) this.items.get(i);
                    item.bounds.set(left, top, left + item.size, top + this.spacing);
                    item.setBounds(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
                    left += item.size;
                }
                break;
            }
            // Unknown orientations leave every rect as it was.
            default: {
                Log.e(this.toString(), "不支持的样式!");
                break;
            }
        }
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final ListItem getSelectedItem() {
        // Returns null when nothing is selected or the index has fallen outside the list.
        return (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) ? ((ListItem) this.items.get(this.selectedIndex)) : null;
    }

    /**
     * One tab: a label and optional sprite icon drawn in the strip, plus child widgets that form
     * its content page.
     */
    public static final class ListItem extends Container {
        private String label = "";
        private AnimatedSprite icon;
        /**
         * Tab rect in the list's coordinates, set by relayout; separate from the content bounds
         * given by setBounds.
         */
        private Rect bounds;
        /**
         * Tab length along the strip in pixels, 80 unless the stream says otherwise.
         */
        private int size;

        {
            this.bounds = new Rect();
            this.size = 80;
            this.label = "";
            this.icon = null;
        }

        /**
         * Stream order: label, size, an optional icon given as sprite id and x/y scale, then a
         * child count and that many encoded widgets.
         */
        public static ListItem fromStream(DataInputStream source)
                throws Exception {
            ListItem listItem = new ListItem();
            listItem.label = source.readUTF();
            listItem.size = source.readShort();
            int spriteId;
            float x;
            float y;
            SpriteData data;
            if (source.readBoolean()) {
                spriteId = source.readInt();
                data = ImageManager.loadSprite(spriteId);
                listItem.icon = new AnimatedSprite(data);
                x = source.readFloat();
                y = source.readFloat();
                listItem.icon.setScaleXY(x, y);
            }
            // spriteId is reused here to hold the child count; a negative count throws
            // NegativeArraySizeException.
            spriteId = source.readShort();
            Widget[] array = new Widget[spriteId];
            for (int i = 0; i < spriteId; i++) {
                array[i] = ViewDecoder.read(source);
            }
            listItem.addChildren(array);
            return listItem;
        }

        public final void setLabel(String title) {
            this.label = title;
        }
    }

    // The names its callers use for setSelectionListener and setSelectedIndex.
    public final void setChangeListener(ActionListener l) { setSelectionListener(l); }
    public final void setTabListener(ActionListener l) { setSelectionListener(l); }
    public final void setActionListener(ActionListener l) { setSelectionListener(l); }
    public final void setAction(ActionListener l) { setSelectionListener(l); }
    public final void onTabChanged(int index) { setSelectedIndex(index); }
}

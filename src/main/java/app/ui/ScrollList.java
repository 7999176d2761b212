/*
 * A list of CheckBox items placed in fixed-size slots along one axis and scrolled by translating
 * the content by scrollOffset. Drag moves add the brush delta to the offset and keep that delta as
 * scrollVelocity. Each onEnter call then either eases the offset back when the content is pulled
 * past either end, or continues the fling with a velocity that shrinks by one per call. Drawing
 * and both hit tests visit only the items whose slots fall inside the view, and the hit tests
 * shift points into content coordinates.
 */
package app.ui;

import android.graphics.Canvas;

import java.io.DataInputStream;

import app.events.ActionListener;
import app.ui.view.Bounds;
import app.ui.view.Drawable;
import app.ui.view.DrawableHolder;
import app.ui.view.Renderable;
import app.dispatch.touch.Brush;
import ui.skin.Skin;
import ui.skin.SkinFactory;
import ui.text.Orientation;

public final class ScrollList extends app.ui.RadioGroup implements
		DrawableHolder {

	private Orientation orientation = Orientation.vertical;

	/**
	 * Must be nonzero once the list is built, because the visible-range math in hitTest,
	 * hitTestTouch and drawChildren divides by it.
	 */
	private short itemSize = -1;

	/**
	 * Zero puts the first item at the leading edge, negative values bring later items into view,
	 * and positive values mean the list is pulled past its start.
	 */
	private int scrollOffset = 0;

	/**
	 * While this is nonzero, both hit tests return the list itself, so a flick does not press the
	 * item under the finger.
	 */
	private int scrollVelocity = 0;

	private boolean dragging = false;

	private boolean scrollEnabled = true;

	private ActionListener onScroll = null;

	private ActionListener onScrollEnd = null;

	private ScrollList(Orientation ot, short isize, BinaryPayload adapter) {
		this.orientation = ot;
		this.itemSize = isize;
		this.factory = adapter;

		setLocked(true);
	}

	public static final ScrollList read(DataInputStream dis) throws Exception {
		// 位置信息
		short left = dis.readShort();
		short top = dis.readShort();
		short right = dis.readShort();
		short bottom = dis.readShort();

		// brush
		Skin background = null;
		if (dis.readBoolean())
			background = SkinFactory.readSkin(dis);

		// 列表排列方向
		Orientation orientation = Orientation.values()[dis.readByte()];

		// 列表每一项的尺寸
		short isize = dis.readShort();

		// 选择模式
		SelectionMode mode = SelectionMode.values()[dis.readByte()];

		// 数据适配器
		BinaryPayload factory = BinaryPayload.readTemplate(dis);

		ScrollList list = new ScrollList(orientation, isize, factory);
		list.setDrawable(background);
		list.setBounds(left, top, right, bottom);
		list.setMode(mode);

		return list;
	}

	private void layoutItem(int index) {
		CheckBox item = items[index];
		Bounds rect = item.getInsets();
		switch (orientation) {
		case vertical:
			// Slot i starts at i * itemSize; with itemSize 80 and insets of 4 on both sides, item
			// 3 sits at 244 with a size of 72 along the axis.
			item.setPosition(rect.left, index * itemSize + rect.top);
			item.setSize(width - rect.left - rect.right, itemSize - rect.top
					- rect.bottom);
			break;

		case horizontal:
			item.setPosition(index * itemSize + rect.left, rect.top);
			item.setSize(itemSize - rect.left - rect.right, height - rect.top
					- rect.bottom);
			break;
		}
	}

	@Override
	public final Renderable hitTest(int x, int y) {
		Renderable target = this;
		x -= this.x;
		y -= this.y;

		// 检查是否在滚动列表的作用区域之内
		if (!getTouchArea().contains(x, y))
			return null;

		if (scrollVelocity == 0) {
			// Visible range: with height 400, itemSize 80 and scrollOffset -170, m is 2 and n is
			// 570 / 80 = 7, and n is then clamped to the last index.
			int m = -scrollOffset / itemSize;
			if (m < 0)
				m = 0;

			int n = (height - scrollOffset) / itemSize;
			if (orientation == Orientation.horizontal)
				n = (width - scrollOffset) / itemSize;
			if (n >= items.length - 1)
				n = items.length - 1;

			// Undoes the scroll so the point matches the translated canvas used in drawChildren.
			if (orientation == Orientation.vertical)
				y -= scrollOffset;
			else
				x -= scrollOffset;

			for (int i = m; i <= n; i++) {
				Renderable child = items[i].hitTest(x, y);
				if (child != null)
					return child;
			}

			return isVisible() && isInteractive() ? target : null;
		}

		return target;
	}

	public final void scrollTo(int index) {
		if (index < 0)
			index = 0;
		else if (index > items.length - 1)
			index = items.length - 1;

		// For example, index 5 with itemSize 80 gives -400; if that leaves the content end inside
		// the view, onEnter springs it back.
		scrollOffset = -index * itemSize;
	}

	public final void setOnScroll(ActionListener listener) {
		this.onScroll = listener;
	}

	@Override
	public final void setDrawable(Drawable drawable) {
		CheckBox node = (CheckBox) drawable;
		int index = indexOfItem(node);
		layoutItem(index);
	}

	@Override
	public final void onBrushStart(Brush brush) {
		dragging = true;

		// The onScrollEnd listener runs when a touch starts, with a null source and the brush as
		// the event.
		if (onScrollEnd != null)
			onScrollEnd.onAction(null, brush);

		brush.consume();
	}

	@Override
	public final void onBrushMove(Brush brush) {
		// With scrolling disabled, the move returns before consume, so the brush is not marked as
		// consumed.
		if (!scrollEnabled)
			return;

		switch (orientation) {
		case vertical:
			scrollOffset += brush.deltaY;
			// The last move's delta becomes the fling speed that onEnter applies after release.
			scrollVelocity = brush.deltaY;
			break;

		case horizontal:
			scrollOffset += brush.deltaX;
			scrollVelocity = brush.deltaX;
			break;
		}

		brush.consume();
	}

	@Override
	public final void onBrushEnd(Brush brush) {
		dragging = false;

		if (onScroll != null)
			onScroll.onAction(null, brush);

		brush.consume();
	}

	public final int getItemSize() {
		return itemSize;
	}

	@Override
	public final Renderable hitTestTouch(int x, int y) {
		Renderable target = this;
		x -= this.x;
		y -= this.y;

		// 检查是否在滚动列表的作用区域之内
		if (!getTouchArea().contains(x, y))
			return null;

		if (scrollVelocity == 0) {
			int m = -scrollOffset / itemSize;
			if (m < 0)
				m = 0;

			int n = (height - scrollOffset) / itemSize;
			if (orientation == Orientation.horizontal)
				n = (width - scrollOffset) / itemSize;
			if (n >= items.length - 1)
				n = items.length - 1;

			if (orientation == Orientation.vertical)
				y -= scrollOffset;
			else
				x -= scrollOffset;

			for (int i = m; i <= n; i++) {
				Renderable child = items[i].hitTestTouch(x, y);
				if (child != null)
					return child;
			}

			// When no item is hit, the list still takes the touch if it is scrolled or its items
			// fill at least its height, the same test hasTouchTarget uses.
			if (scrollOffset != 0 || items.length * itemSize >= height)
				return target;
			else
				return null;
		}

		return target;
	}

	@Override
	public final void drawChildren(Canvas canvas) {
		int m = -scrollOffset / itemSize;
		if (m < 0)
			m = 0;

		int n = (height - scrollOffset) / itemSize;
		if (orientation == Orientation.horizontal)
			n = (width - scrollOffset) / itemSize;
		if (n >= items.length - 1)
			n = items.length - 1;

		if (canvas != null) {
			canvas.save();
			if (orientation == Orientation.vertical)
				canvas.translate(0, scrollOffset);
			else
				canvas.translate(scrollOffset, 0);

			for (int i = m; i <= n && i < items.length; i++)
				items[i].render(canvas);

			if (canvas != null)
				canvas.restore();
		} else {
			for (int i = m; i <= n; i++)
				items[i].render((Canvas) null);
		}
	}

	public final void setOnScrollEnd(ActionListener listener) {
		this.onScrollEnd = listener;
	}

	@Override
	public final boolean hasTouchTarget() {
		return scrollOffset != 0 || items.length * itemSize >= height;
	}

	@Override
	protected final void onEnter() {
		if (dragging)
			return;

		if (scrollOffset > 0) {
			// Halves the overshoot past the start on each call, rounding up: 10 becomes 5, 2, 1,
			// then 0.
			scrollOffset -= (1 + scrollOffset) >> 1;
			scrollVelocity = 0;
			return;
		} else {
			// length is how far the content end lies beyond the far edge. Content shorter than the
			// view counts as exactly the view size, so a short list eases back to offset 0.
			int length = itemSize * items.length;
			if (orientation == Orientation.vertical) {
				length = (length < height ? height : length);
				length += scrollOffset - height;
			} else {
				length = (length < width ? width : length);
				length += scrollOffset - width;
			}

			// content end is inside the view: spring back
			if (length < 0) {
				// The + binds tighter than >>, so this is (length - 1) >> 1. With height 400 and
				// four 80-pixel items at offset -30, length is -30 and the offset goes to -14, -6,
				// -2, then 0.
				scrollOffset -= (-1 + length >> 1);
				scrollVelocity = 0;
				return;
			}
		}

		if (scrollVelocity == 0)
			return;

		// A velocity of 5 moves the offset 5, 4, 3, 2 and 1 on successive calls, 15 in all, then
		// stops.
		this.scrollOffset += this.scrollVelocity;
		if (scrollVelocity > 0)
			scrollVelocity--;
		else
			scrollVelocity++;
	}

	@Override
	protected final void onAttach() {
		if (drawable != null)
			drawable.load();
	}

	@Override
	public final void relayout() {
		for (int i = 0; i < items.length; i++)
			layoutItem(i);
	}

	public final int getScrollOffset() {
		return scrollOffset;
	}

	@Override
	protected final void onDetach() {
		if (drawable != null)
			drawable.release();
	}

	/**
	 * Leaves zero items, so n clamps to -1 and drawing and hit tests visit nothing.
	 */
	public final void rebuild() {
		clearSelection();
		if (data != null)
			data.clear();
		for (int i = 0; i < items.length; i++)
			items[i] = null;
		items = null;
		items = new CheckBox[0];
		for (int i = 0; i < items.length; i++)
			layoutItem(i);
	}

	/**
	 * Only drag moves are ignored; a fling from an existing velocity and the easing in onEnter
	 * still run.
	 */
	public final void disableScrolling() {
		scrollEnabled = false;
	}

	// The names its callers use for scrollTo and updateData (the bag's partner list, refilled).
	public final void scroll(int index) { scrollTo(index); }
	public final void invalidateLayout() { updateData(); }
}

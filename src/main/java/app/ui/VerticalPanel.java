/*
 * A vertically scrolling container: relayout stacks visible children from top to bottom, and
 * offsetY shifts them when drawing and hit testing. Drag moves add the brush delta to offsetY and
 * keep it as velocity. Each onEnter call either eases the offset back when the content is pulled
 * past its top or past its last child's bottom, or continues a fling that slows by one per call.
 * read takes only bounds and an optional background skin, so children are added afterwards through
 * the append methods.
 */
package app.ui;

import android.graphics.Canvas;

import java.io.DataInputStream;

import app.ui.view.Bounds;
import app.ui.view.Container;
import app.ui.view.Refreshable;
import app.ui.view.Renderable;
import app.ui.view.Widget;
import app.dispatch.touch.Brush;
import app.dispatch.touch.Frame;
import ui.skin.Skin;
import ui.skin.SkinFactory;

public final class VerticalPanel extends Container implements Refreshable {

	private Skin background = null;

	private int offsetY;

	private boolean dragging = false;

	private boolean scrollable = true;

	private int velocity = 0;

	private VerticalPanel() {
		setLocked(true);
	}

	public static final VerticalPanel read(DataInputStream dis) throws Exception {
		// 位置信息
		int left = dis.readShort();
		int top = dis.readShort();
		int w = dis.readShort();
		int h = dis.readShort();

		// brush
		Skin brush = null;
		if (dis.readBoolean())
			brush = SkinFactory.readSkin(dis);

		// 装饰组件
		VerticalPanel panel = new VerticalPanel();

		// 背景
		if (panel.background != null)
			panel.background.release();
		panel.background = brush;

		panel.setBounds(left, top, w, h);

		return panel;
	}

	@Override
	public final Renderable hitTest(int x, int y) {
		Renderable target = this;
		x -= this.x;
		y -= this.y;

		// 检查是否在滚动列表的作用区域之内
		if (!getTouchArea().contains(x, y))
			return null;

		if (velocity == 0) {
			// Children are tested last to first, so the one drawn last, on top, wins; y - offsetY
			// moves the point into content coordinates.
			for (int i = children.length - 1; i >= 0; i--) {
				Renderable child = children[i].hitTest(x, y - offsetY);
				if (child != null)
					return child;
			}

			return isVisible() && isInteractive() ? target : null;
		}

		return target;
	}

	@Override
	public final void dispatchFrame(int x, int y, Frame frame) {
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (background != null)
			background.draw(canvas, this);
	}

	@Override
	public final void onBrushStart(Brush brush) {
		// dragging stays set for the whole drag, and onEnter skips spring-back and fling while
		// it is set.
		dragging = true;
		brush.consume();
	}

	@Override
	public final void onBrushMove(Brush brush) {
		// Moves apply even when scrollable is false, because that flag is read only by hit testing
		// and hasTouchTarget.
		offsetY += brush.deltaY;
		velocity = brush.deltaY;
		brush.consume();
	}

	@Override
	public final void onBrushEnd(Brush brush) {
		dragging = false;
		brush.consume();
	}

	@Override
	public final Renderable hitTestTouch(int x, int y) {
		Renderable target = this;
		x -= this.x;
		y -= this.y;

		// 检查是否在滚动列表的作用区域之内
		if (!getTouchArea().contains(x, y))
			return null;

		if (velocity == 0) {
			for (int i = children.length - 1; i >= 0; i--) {
				Renderable child = children[i].hitTestTouch(x, y - offsetY);
				if (child != null)
					return child;
			}

			// When no child is hit, the panel keeps the touch only while it is scrollable.
			return scrollable ? target : null;
		}

		return target;
	}

	@Override
	public final void drawChildren(Canvas canvas) {
		if (children.length <= 0)
			return;

		if (canvas != null) {
			canvas.save();
			canvas.translate(0, offsetY);

			for (Widget child : children)
				if (child.isVisible())
					child.render(canvas);

			canvas.restore();
		} else {
			for (Widget child : children)
				if (child.isVisible())
					child.render(canvas);
		}
	}

	@Override
	public final void relayout() {
		int left = 0, top = 0;

		for (Widget child : children) {
			if (!child.isVisible())
				continue;

			Bounds rect = child.getInsets();

			// A width of -1 means fill the panel width minus the child's left and right insets.
			if (child.getWidth() == -1)
				child.setWidth(getWidth() - rect.left - rect.right);

			// Children with a height of zero or less are skipped and take no space.
			if (child.getHeight() > 0) {
				switch (child.getHorizontalAlign()) {
				case Center:
					left = (getWidth() - child.getWidth()) >> 1;
					break;

				case Left:
					left = rect.left;
					break;

				case Right:
					left = getWidth() - rect.right - child.getWidth();
					break;
				}

				// With panel width 300, a 100-wide centred child with top and bottom insets of 5
				// and height 40 lands at (100, 5), and the next child starts from 50.
				top += rect.top;
				child.setPosition(left, top);
				top += child.getHeight() + rect.bottom;
			}
		}
	}

	public final boolean scrollToEnd() {
		// Returns false during a drag or fling and leaves the offset unchanged.
		if (dragging || velocity != 0)
			return false;

		Widget last = getLastChild();
		if (last != null) {
			// Aligns the last child's bottom with the view's bottom: a bottom at 900 in a 400-high
			// panel gives -500, and shorter content gives 0.
			int length = last.getY() + last.getHeight();
			length = (length < height ? height : length);
			offsetY = height - length;
		}

		return true;
	}

	@Override
	protected final void onEnter() {
		if (dragging)
			return;

		if (offsetY > 0) {
			// Halves the gap above the top on each call, rounding up.
			offsetY -= (1 + offsetY) >> 1;
			velocity = 0;
			return;
		} else {
			Widget last = getLastChild();
			if (last == null) {
				// An empty panel snaps straight to the top.
				offsetY = 0;
				return;
			} else {
				int length = last.getY() + last.getHeight();
				length = (length < height ? height : length);
				length += offsetY - height;
				// content end is inside the view: spring back
				if (length < 0) {
					// This is (length - 1) >> 1, since + binds tighter than >>. A length of -30
					// moves offsetY up by 16, and the following calls move it by 8, 4 and 2.
					offsetY -= (-1 + length >> 1);
					velocity = 0;
					return;
				}
			}
		}

		if (velocity == 0)
			return;

		// The fling decays by one per call, so a velocity of 3 moves the content 3, 2, then 1
		// pixels.
		this.offsetY += this.velocity;
		if (velocity > 0)
			velocity--;
		else
			velocity++;
	}

	@Override
	protected final void onAttach() {
		if (background != null)
			background.load();
	}

	public final void resetOffset() {
		// Does nothing during a drag or fling.
		if (dragging || velocity != 0)
			return;
		offsetY = 0;
	}

	@Override
	public final boolean hasTouchTarget() {
		return scrollable;
	}

	@Override
	protected final void onDetach() {
		if (background != null)
			background.release();
	}

	// The names its callers use for appendChild, removeChildAt, removeAllChildren, relayout
	// and getChildCount.
	public final void addItem(Widget child) { appendChild(child); }
	public final void add(Widget child) { appendChild(child); }
	public final void removeAt(int index) { removeChildAt(index); }
	public final void clear() { removeAllChildren(); }
	public final void clearItems() { removeAllChildren(); }
	public final void removeAll() { removeAllChildren(); }
	public final void refreshContent() { relayout(); }
	public final void refreshLayout() { removeAllChildren(); }
	public final void invalidate() { relayout(); }
	public final int getCount() { return getChildCount(); }
}

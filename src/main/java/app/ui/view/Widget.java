/*
 * Base of the widget tree. It holds the parent link, the attached flag, alignment, insets, a tag
 * and the listeners for touch, key and change events. Any change that affects layout notifies a
 * Relayoutable parent, but only while that parent is attached and this widget is visible. render
 * clips and translates the canvas and records the visible part of the widget as touchArea, which
 * the later hit tests and getScreenBounds rely on. Focus is claimed or released through the
 * nearest focusable FocusContainer, and key events are routed by key code to listeners bound with
 * bindAction.
 */
package app.ui.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.dispatch.touch.Brush;
import app.dispatch.touch.Frame;
import app.dispatch.touch.Texture;
import app.dispatch.touch.TouchEvent;
import ui.text.HAlign;
import ui.text.VAlign;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public abstract class Widget extends BaseWidget implements Tagged, InputHandler,
		Focusable, Drawable, TreeNode, Renderable {
	/**
	 * Orders the boxed key codes in the action map.
	 */
	private static final Comparator integerOrder = new IntegerComparator();

	ActionListener scrollAction;

	ActionListener zoomAction;

	ActionListener flingAction;
	/**
	 * Created on first bindAction. It maps each key code to exactly one listener.
	 */
	private Map actions;
	private boolean focused = false;

	/**
	 * Walks up while each ancestor is a FocusContainer and returns the first one that is
	 * focusable. It returns null at the root or at the first ancestor that is not a
	 * FocusContainer, so focus never crosses a plain node.
	 */
	private FocusContainer findFocusParent() {
		FocusContainer focusParent = null;

		TreeNode parent = this.parent;
		while (parent != null) {
			if (parent instanceof FocusContainer) {
				focusParent = (FocusContainer) parent;
				if (focusParent.isFocusable()) {
					break;
				} else {
					focusParent = null;
				}
			} else {
				break;
			}

			parent = parent.getParent();
		}
		return focusParent;
	}

	private boolean interactive;
	private Texture touchTarget;

	// tells an attached parent that this visible widget needs to be laid out again
	private void notifyParentLayout() {
		if (parent != null && parent.isAttached() && visible) {
			// A parent that implements both interfaces receives setDrawable first, then relayout.
			if (parent instanceof DrawableHolder) {
				((DrawableHolder) parent).setDrawable(this);
			}

			if (parent instanceof Refreshable) {
				((Refreshable) parent).relayout();
			}
		}
	}

	public boolean hasTouchTarget() {
		return touchTarget != null;
	}

	/**
	 * A non-null scroll, drag, press or release listener makes the widget interactive. Clearing
	 * the listener leaves the flag set; only setInteractive turns it off.
	 */
	public final void setScrollAction(final ActionListener scrollAction) {
		this.scrollAction = scrollAction;
		if (scrollAction != null) {
			interactive = true;
		}
	}

	protected void onAttach() {
	}

	protected void onDetach() {
	}

	public final void setFlingAction(final ActionListener flingAction) {
		this.flingAction = flingAction;
	}

	public final void setZoomAction(final ActionListener zoomAction) {
		this.zoomAction = zoomAction;
	}

	private String name = null;

	public final String getName() {
		return this.name;
	}

	@Override
	public final void detach() {
		assert attached
				&& (parent != null || this instanceof Actor);

		// The flag is cleared before onDetach and before the children are detached, so every hook
		// below sees this widget as detached.
		attached = false;
		onDetach();

		final TreeNode[] childs = getChildren();
		if (childs != null) {
			for (final TreeNode element : childs) {
				element.detach();
			}
		}

		// parent is still set at this point, which notifyParentLayout needs; it is cleared only at
		// the end.
		if (parent instanceof Relayoutable) {
			notifyParentLayout();
		}

		parent = null;
	}

	@Override
	public final boolean isAttached() {
		return attached;
	}

	// The name its callers use for isAttached.
	public final boolean hasChildren() {
		return isAttached();
	}

	@Override
	public void onStart() {
	}

	private boolean updateRequested = false;

	@Override
	public void onStop() {
		// Takes the focus only after requestUpdate, only while visible and not already focused,
		// and only if a reachable focusable FocusContainer accepts it.
		if (updateRequested && updateRequested && visible && !focused) {
			final FocusContainer oldParent = findFocusParent();
			if (oldParent != null) {
				if (oldParent.setFocusTarget(this)) {
					focused = true;
				}
			}
		}
	}

	/**
	 * Marks this widget to claim focus on its next onStop.
	 */
	public final void requestUpdate() {
		updateRequested = true;
	}

	public void fireChange() {
		if (changeAction != null) {
			changeAction.onAction(this, null);
		}
	}

	boolean invalid = false;

	@Override
	public final boolean isFocused() {
		return focused;
	}

	/**
	 * asks the focus container to drop the focus if this widget holds it.
	 */
	public final boolean tryFocus() {
		boolean result = false;

		if (this.focused) {
			final FocusContainer parent = findFocusParent();

			if (parent != null) {
				result = parent.setFocusTarget(null);
			}
		}
		return result;
	}

	public final boolean isInteractive() {
		return interactive;
	}

	public final void setInsets(final int left, final int top, final int right,
			final int bottom) {
		// The parent's layout is updated only when setBounds reports a change.
		if (insets.setBounds(left, top, right, bottom)) {
			if (parent instanceof Relayoutable) {
				notifyParentLayout();
			}
		}
	}

	@Override
	public final Texture getImage() {
		return touchTarget;
	}

	public final Bounds getInsets() {
		return insets;
	}

	public final HAlign getHorizontalAlign() {
		return horizontalAlign;
	}

	public final VAlign getVerticalAlign() {
		return verticalAlign;
	}

	@Override
	public final Object getTag() {
		return tag;
	}

	@Override
	public void dispatchFrame(int x, int y, final Frame frame) {
		x -= this.x;
		y -= this.y;

		if (clickAction != null && touchArea.contains(x, y)) {
			clickAction.onAction(this, frame);
		}
	}

	@Override
	public Renderable hitTest(int x, int y) {
		x -= this.x;
		y -= this.y;

		// Leaf hit test. The point, shifted to local coordinates, must fall inside the touch area
		// from the last render, and the widget must be visible and interactive.
		if (visible && interactive && touchArea.contains(x, y)) {
			return this;
		} else {
			return null;
		}
	}

	/**
	 * Codes are boxed into Integers and kept in integerOrder, and binding a code again replaces
	 * its listener. The Log.e message is produced only when assertions are enabled and l is null.
	 */
	public final void bindAction(final int code, final ActionListener l) {
		assert l != null : Log.e(this.getClass().getName(),
				"can't bind null action");

		if (actions == null) {
			actions = new TreeMap(integerOrder);
		}

		actions.put(code, l);
	}

	@Override
	public final void attach(final TreeNode parent) {
		assert parent != null
				|| this instanceof Actor;
		assert !attached
				&& this.parent == null;

		attached = true;

		this.parent = parent;
		onAttach();

		final TreeNode[] children = getChildren();
		if (children != null) {
			for (final TreeNode child : children) {
				child.attach(this);
			}
		}

		if (this.parent instanceof Relayoutable) {
			notifyParentLayout();
		}
	}

	public final void setAlignment(final HAlign hAlign, final VAlign vAlign) {
		// The parent is notified only when at least one alignment actually changes.
		if (horizontalAlign != hAlign || verticalAlign != vAlign) {
			horizontalAlign = hAlign;
			verticalAlign = vAlign;

			if (parent instanceof Relayoutable) {
				notifyParentLayout();
			}
		}
	}

	public void setHorizontalAlign(final HAlign horizontalAlign) {
		if (this.horizontalAlign != horizontalAlign) {
			this.horizontalAlign = horizontalAlign;
			if (parent instanceof Relayoutable) {
				notifyParentLayout();
			}
		}
	}

	public final void setVerticalAlign(final VAlign verticalAlign) {
		if (this.verticalAlign != verticalAlign) {
			this.verticalAlign = verticalAlign;
			if (parent instanceof Relayoutable) {
				notifyParentLayout();
			}
		}
	}

	@Override
	public void dispatchEvent(final Event evt) {
		// Looks up the listener by the event's key code. Events with no binding are ignored here
		// and left unconsumed.
		if (actions != null) {
			final ActionListener action = (ActionListener) actions.get(evt
					.getKeyCode());
			if (action != null) {
				action.onAction(this, evt);
			}
		}
	}

	@Override
	public void onBrushStart(final Brush brush) {
		// During a drag with a touch target, its image becomes the screen stack background and
		// follows the brush position; onBrushEnd removes it.
		if (touchTarget != null) {
			ScreenStack.getInstance().setBackground(touchTarget);

			ScreenStack.getInstance().setOffset(brush.x, brush.y);
		}
	}

	@Override
	public void onBrushMove(final Brush brush) {
		if (touchTarget != null) {
			ScreenStack.getInstance().setOffset(brush.x, brush.y);
		}
	}

	@Override
	public void onBrushEnd(final Brush brush) {
		if (touchTarget != null) {
			ScreenStack.getInstance().setBackground(null);
		}
	}

	@Override
	public void onScroll(final TouchEvent evt) {
		if (scrollAction != null) {
			scrollAction.onAction(this, evt);
		}
	}

	@Override
	public void onDrag(final TouchEvent evt) {
		if (dragAction != null) {
			dragAction.onAction(this, evt);
		}
	}

	@Override
	public void onPress(final TouchEvent evt) {
		if (pressAction != null) {
			pressAction.onAction(this, evt);
		}
	}

	@Override
	public void onRelease(final TouchEvent evt) {
		if (releaseAction != null) {
			releaseAction.onAction(this, evt);
		}
	}

	@Override
	public final void onFling(final TouchEvent evt) {
		if (flingAction != null) {
			flingAction.onAction(this, evt);
		}
	}

	@Override
	public final void onZoom(final TouchEvent evt) {
		if (zoomAction != null) {
			zoomAction.onAction(this, evt);
		}
	}

	public final void bindKey(final short code, final ActionListener l) {
		// The short code is converted with PacketEvent.fromCode before it is bound.
		bindAction(PacketEvent.fromCode(code), l);
	}

	/**
	 * Default for leaf widgets, which find nothing. Container overrides it.
	 */
	public TreeNode findChild(final String child_name) {
		return null;
	}

	public final Rect getScreenBounds() {
		Rect bounds = null;
		// Null when detached. Otherwise the last rendered touch area is shifted by this widget's
		// position and every ancestor's. Example: touch area (0, 0, 10, 10), x 5 and one parent at
		// x 20 give (25, 0, 35, 10). Each ancestor must be a Widget for the cast to succeed.
		if (attached) {
			bounds = new Rect(touchArea);
			bounds.offset(x, y);

			for (Widget p = (Widget) parent; p != null; p = (Widget) p.parent) {
				bounds.offset(p.x, p.y);
			}
		}

		return bounds;
	}

	@Override
	public Renderable hitTestTouch(int x, int y) {
		x -= this.x;
		y -= this.y;

		// Ignores visibility and interactivity; only the touch target and the touch area matter.
		if (hasTouchTarget() && touchArea.contains(x, y)) {
			return this;
		} else {
			return null;
		}
	}

	private Object tag;

	public final boolean setTag(final Object tag) {
		boolean changed = true;
		// Tags are compared by identity, so an equal but distinct object still counts as a change
		// and fires the change listener.
		if (this.tag == tag) {
			changed = false;
		} else {
			this.tag = tag;
			fireChange();
		}

		return changed;
	}

	private ActionListener changeAction = null;

	public final void setChangeAction(final ActionListener l) {
		changeAction = l;
	}

	public void drawChildren(Canvas canvas) {
		// do nothing visually
	}

	public final void render(final Canvas canvas) {
		// onEnter runs on every render, even with a null canvas, which drawChildren then forwards
		// to visible children.
		onEnter();
		if (canvas == null) {
			drawChildren(null);
		} else {
			final boolean shouldClip = locked;

			// Translating makes children draw, and touchArea be measured, in this widget's own
			// coordinates. restore undoes both the translation and any clip.
			canvas.save();
			canvas.translate(x, y);
			// When locked and the clip leaves nothing visible, the touch area becomes empty so hit
			// tests miss. Children are still visited, with a null canvas.
			if (shouldClip && !canvas.clipRect(0, 0, width, height)) {
				touchArea.setEmpty();
				drawChildren(null);
			} else {
				// The touch area is the visible part of the widget's box. With width 100, height
				// 50 and a local clip of (-20, 10, 60, 200), it becomes (0, 10, 60, 50).
				canvas.getClipBounds(touchArea);
				if (!touchArea.intersect(0, 0, width, height)) {
					touchArea.setEmpty();
				}

				onDraw(canvas);
				drawChildren(canvas);
			}

			canvas.restore();
		}
	}

	protected ActionListener clickAction;

	public final void setDragAction(final ActionListener dragAction) {
		this.dragAction = dragAction;
		if (dragAction != null) {
			interactive = true;
		}
	}

	ActionListener dragAction;

	@Override
	protected final void onVisibilityChanged() {
		if (parent instanceof Relayoutable) {
			notifyParentLayout();
		}
	}

	@Override
	protected final void onSizeChanged() {
		if (this instanceof Relayoutable) {
			((Relayoutable) this).relayout();
		}
	}

	private final Bounds insets = new Bounds();

	private HAlign horizontalAlign = HAlign.Left;

	private VAlign verticalAlign = VAlign.Top;

	/**
	 * Null for a root. It is set in attach and cleared at the end of detach.
	 */
	private TreeNode parent;

	private boolean attached;

	public final void setInteractive(final boolean interactive) {
		this.interactive = interactive;
	}

	@Override
	public final void setFocused(final boolean focused) {
		this.focused = focused;
	}

	public final void setInsets(final int horizontal, final int vertical) {
		// Uses the same inset for left and right, and the same for top and bottom.
		if (insets.setBounds(horizontal, vertical, horizontal, vertical)) {
			if (parent instanceof Relayoutable) {
				notifyParentLayout();
			}
		}
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final void setReleaseAction(final ActionListener releaseAction) {
		this.releaseAction = releaseAction;
		if (releaseAction != null) {
			interactive = true;
		}
	}

	public final void setPressAction(final ActionListener pressAction) {
		this.pressAction = pressAction;
		if (pressAction != null) {
			interactive = true;
		}
	}

	ActionListener releaseAction;

	ActionListener pressAction;

	@Override
	public final TreeNode getParent() {
		return parent;
	}

	// The names its callers use for setPressAction, bindAction, findChild, setInsets, getTag and
	// setTag.
	public final void setOnClick(final ActionListener l) {
		setPressAction(l);
	}

	public final void addHandler(final int code, final ActionListener l) {
		bindAction(code, l);
	}

	public final TreeNode find(final String child_name) {
		return findChild(child_name);
	}

	public final void setPadding(final int horizontal, final int vertical) {
		setInsets(horizontal, vertical);
	}

	public final void setMargins(final int horizontal, final int vertical) {
		setInsets(horizontal, vertical);
	}

	public Object getData() {
		return getTag();
	}

	public final boolean setData(final Object tag) {
		return setTag(tag);
	}
}

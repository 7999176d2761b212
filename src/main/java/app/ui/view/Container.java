/*
 * Widget node that owns an ordered array of child widgets and forwards attach, detach, drawing,
 * hit tests, frames and key events to them. Every change swaps in a new array under the object
 * lock, so a loop that captured the old array finishes over a consistent snapshot. Children are
 * drawn in array order and hit-tested in reverse, so the last child is both drawn on top and asked
 * first. setFocusTarget keeps at most one focused descendant, and only while focusable is true.
 */
package app.ui.view;

import android.graphics.Canvas;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.touch.Frame;

import java.util.Arrays;

public class Container extends Widget implements FocusContainer {
	/**
	 * Starts empty and is replaced, not edited in place, by every method that changes the child
	 * list.
	 */
	protected Widget[] children = new Widget[0];

	private synchronized void insertChild(final int index, final Widget child) {
		// The child must not belong to another parent. This check runs only when assertions are
		// enabled.
		assert child != null && child.getParent() == null;

		final int size = children.length;

		// The array is copied before the bounds check, so an invalid index throws and leaves
		// children unchanged.
		final Widget[] newChildArr = Arrays.copyOf(this.children, size + 1);
		// Valid indices run from 0 to size inclusive, and index == size appends. Example: with
		// size 3, index 1 shifts old entries 1 and 2 into slots 2 and 3 and puts the child at 1.
		if (index > size || index < 0) {
			throw new IndexOutOfBoundsException("Idx:" + index + ",Sz:" + size);
		}

		final int numMoved = size - index;
		if (numMoved != 0) {
			System.arraycopy(newChildArr, index, newChildArr, index + 1,
					numMoved);
		}

		newChildArr[index] = child;

		this.children = newChildArr;

		// A child added while this container is detached is attached later, when Widget.attach
		// walks getChildren.
		if (isAttached()) {
			child.attach(this);
		}
	}

	private ActionListener focusChangeAction;

	@Override
	public final boolean isFocusable() {
		return focusable;
	}

	public final int indexOf(final Widget child) {
		int idx = -1;

		for (int i = 0; i < children.length; i++) {
			if (children[i] == child) {
				idx = i;
				break;
			}
		}

		return idx;
	}

	@Override
	public Renderable hitTest(int x, int y) {
		x -= this.x;
		y -= this.y;

		for (int idx = children.length - 1; idx >= 0; idx--) {
			final Renderable control = children[idx].hitTest(x, y);

			if (control != null && children[idx].visible) {
				return control;
			}
		}

		if (visible && isInteractive() && touchArea.contains(x, y)) {
			return this;
		} else {
			return null;
		}
	}

	@Override
	public void dispatchFrame(int x, int y, final Frame frame) {
		x -= this.x;
		y -= this.y;

		for (int idx = children.length - 1; idx >= 0; idx--) {
			children[idx].dispatchFrame(x, y, frame);

			if (frame.isConsumed()) {
				return;
			}
		}

		if (clickAction != null && touchArea.contains(x, y)) {
			clickAction.onAction(this, frame);
		}
	}

	@Override
	public final void dispatchEvent(final Event evt) {
		for (final Widget child : children) {
			child.dispatchEvent(evt);

			if (evt.isConsumed()) {
				return;
			}
		}

		super.dispatchEvent(evt);
	}

	/**
	 * Appends the whole array after the existing children in one replacement. Null or empty input
	 * changes nothing.
	 */
	public final synchronized void addChildren(final Widget[] children) {
		if (children == null || children.length == 0) {
			return;
		}

		final int srcLen = this.children.length;
		final int addedLen = children.length;

		final Widget[] newChildren = Arrays.copyOf(this.children, srcLen + addedLen);

		System.arraycopy(children, 0, newChildren, srcLen, addedLen);

		this.children = newChildren;

		// The new children are attached now only if this container is already attached.
		if (isAttached()) {
			for (final Widget child : children) {
				child.attach(this);
			}
		}
	}

	private boolean focusable;

	@Override
	public final boolean setFocusTarget(final Focusable child) {
		if (focusable) {
			if (child != null) {
				TreeNode parent = ((TreeNode) child).getParent();

				boolean legalChild = false;
				while (parent != null) {
					if (parent == this) {
						legalChild = true;
						break;
					}

					parent = parent.getParent();
				}

				if (!legalChild) {
					return false;
				}
			}

			if (focusTarget == child) {
				return true;
			}

			// The old target is unfocused before the new one is focused, so at most one descendant
			// under this container reports focus.
			if (focusTarget != null) {
				assert focusTarget.isFocused();

				focusTarget.setFocused(false);
			}

			focusTarget = child;
			if (focusTarget != null) {
				focusTarget.setFocused(true);
			}

			if (focusChangeAction != null) {
				focusChangeAction.onAction(this, null);
			}

			return true;
		} else {
			return false;
		}
	}

	private Focusable focusTarget;

	@Override
	public final TreeNode[] getChildren() {
		return children;
	}

	@Override
	public void drawChildren(Canvas canvas) {
		for (final Widget child : children) {
			if (child.visible) {
				child.render(canvas);
			}
		}
	}

	@Override
	public Renderable hitTestTouch(int x, int y) {
		x -= this.x;
		y -= this.y;

		for (int idx = children.length - 1; idx >= 0; idx--) {
			final Renderable control = children[idx].hitTestTouch(x, y);

			if (control != null && children[idx].visible) {
				return control;
			}
		}

		if (hasTouchTarget() && touchArea.contains(x, y)) {
			return this;
		} else {
			return null;
		}
	}

	public final void appendChild(final Widget child) {
		insertChild(children.length, child);
	}

	/**
	 * For a widget that is not a child here, idx stays -1 and removeChildAt throws
	 * IndexOutOfBoundsException.
	 */
	public final void removeChild(final Widget child) {
		int idx = -1;

		for (int i = 0; i < children.length; i++) {
			if (children[i] == child) {
				idx = i;
				break;
			}
		}

		removeChildAt(idx);
	}

	/**
	 * Valid indices run from 0 to size - 1. Example: with size 4 and index 1, entry 0 is copied,
	 * then entries 2 and 3 move into slots 1 and 2. Removing the last entry is a plain truncating
	 * copy. The child is detached only after the array no longer holds it.
	 */
	public final synchronized void removeChildAt(final int index) {
		final int size = children.length;

		if (index >= size || index < 0) {
			throw new IndexOutOfBoundsException("Idx:" + index + ",Sz:" + size);
		}

		final Widget child = this.children[index];

		assert child != null && child.getParent() == this;

		final int numMoved = size - index - 1;
		if (numMoved == 0) {
			this.children = Arrays.copyOf(this.children, size - 1);
		} else {
			final Widget[] newArr = new Widget[size - 1];
			System.arraycopy(this.children, 0, newArr, 0, index);
			System.arraycopy(this.children, index + 1, newArr, index, numMoved);

			this.children = newArr;
		}

		child.detach();
	}

	@Override
	public final TreeNode findChild(final String child_name) {
		Widget matchedChild = null;

		final Widget[] children = this.children;
		final int childLen = children.length;

		for (int childIdx = 0; childIdx < childLen; childIdx++) {
			final Widget child = children[childIdx];

			if (child.getName() != null
					&& child.getName().equals(child_name)) {
				matchedChild = child;
				break;
			}
		}

		return matchedChild;
	}

	public final Widget getLastChild() {
		return children.length == 0 ? null : children[children.length - 1];
	}

	public final int getChildCount() {
		return children.length;
	}

	public final synchronized void removeAllChildren() {
		// The array is emptied before any child is detached, so layout work triggered by each
		// detach sees a container with no children.
		if (children.length != 0) {
			final Widget[] copyOfChildren = children.clone();

			children = new Widget[0];

			for (final Widget child : copyOfChildren) {
				child.detach();
			}
		}
	}

	// The name its callers use for appendChild.
	public final void addChild(final Widget child) {
		appendChild(child);
	}
}

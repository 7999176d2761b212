/*
 * Stores a rectangle as four edges. setBounds assigns all four only when any of them differs, and
 * reports whether it did.
 */
package app.ui.view;

public final class Bounds {

	// границы визуального компонента
	public int left, top, right, bottom;

	public final boolean setBounds(final int left, final int top, final int right, 
			final int bottom) {

		boolean changed = false;
		if ((this.left != left) || (this.top != top) || (this.right != right) || (this.bottom != bottom)) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			changed = true;
		}
		return changed;
		
	}
	
	@Override
	public final String toString() {
		
		// Formats as (left, top - right, bottom), e.g. (0, 0 - 10, 20).
		return new StringBuilder(32)
			.append("(").append(left).append(", ").append(top).append(" - ").append(right).append(", ")
			.append(bottom).append(")")
			.toString();
		
	}
	
}

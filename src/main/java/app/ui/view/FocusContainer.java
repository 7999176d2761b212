/*
 * Node that can hold the focus of one descendant and reports whether it accepts focus at all.
 */
package app.ui.view;

public interface FocusContainer {
	boolean setFocusTarget(Focusable focusTarget);

	boolean isFocusable();
}

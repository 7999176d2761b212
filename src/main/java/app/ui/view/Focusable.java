/*
 * Widget whose focus flag a FocusContainer sets and clears as focus moves.
 */
package app.ui.view;

public interface Focusable {
	boolean isFocused();

	void setFocused(boolean focused);
}

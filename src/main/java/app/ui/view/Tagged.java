/*
 * Node that exposes an arbitrary attached object through getTag.
 */
package app.ui.view;

public interface Tagged {
	Object getTag();
}

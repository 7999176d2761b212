/*
 * Node that can recompute the layout of its contents on request.
 */
package app.ui.view;

public interface Relayoutable {
	void relayout();
}

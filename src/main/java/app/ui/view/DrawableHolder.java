/*
 * Layout parent that a child hands itself to, through setDrawable, when the child's layout
 * changes.
 */
package app.ui.view;

public interface DrawableHolder extends Relayoutable {
	void setDrawable(Drawable objectToEmbed);
}

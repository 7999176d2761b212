package app.ui.view;

/** What a DrawableHolder embeds: a widget of the view tree. */
public interface Drawable {
}

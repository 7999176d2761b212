/*
 * Marker for Relayoutable parents that a Widget asks to relayout after its own layout changes.
 */
package app.ui.view;

public interface Refreshable extends Relayoutable {
}

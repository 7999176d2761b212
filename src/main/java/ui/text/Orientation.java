/*
 * Two orientation values, vertical and horizontal, with no behaviour.
 */
package ui.text;

public enum Orientation {

	vertical, horizontal;

}

/*
 * Horizontal text anchor, read from streams by ordinal: Left 0, Center 1, Right 2.
 */
package ui.text;

public enum HAlign {
	
	Left,
	Center,
	Right;

}

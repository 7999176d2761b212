package app.overlay;

/**
 * A message that scrolls up an area on the screen.
 */
public final class ScrollingMessage {
	/**
	 * The text to display.
	 */
	String text;

	/**
	 * True after this element has started rendering.
	 */
	boolean started;

	/**
	 * The vertical position.
	 */
	int y;

	/**
	 * Construct an instance to display the specified text.
	 * 
	 * @param text The text to display for this object.
	 */
	ScrollingMessage (final String text) {
		this.text = text;
		// y counts pixels risen since start; it stays 0 until the message is started.
		this.y = 0;
	}
}

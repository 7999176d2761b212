package app.overlay;

/**
 * Implemented by objects that can expire.
 */
public interface Expirable {
	/**
	 * @return True when this object has expired.
	 */
	boolean isExpired ();
}

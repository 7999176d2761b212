package app.overlay;

/**
 * Implements actions that are performed on a small interval over time.
 */
interface Motion {
	/**
	 * Returns true if the animation start is immediate.
	 * 
	 * @return True if instantaneous.
	 */
	boolean isInstant ();
	
	/**
	 * Initialize the object.
	 */
	void begin ();
	
	/**
	 * Finish the action.
	 */
	void end ();
	
	/**
	 * Animate a single step.
	 * 
	 * @return True when animation is completed.
	 */
	boolean step ();
}

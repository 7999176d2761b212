/*
 * Selects what AnimatedSprite.update does after an action's last frame.
 */
package sprite;

public enum PlayMode {
	LOOP_ACTION, // default
	ONCE_ACTION, LOOP_SPRITE, ONCE_SPRITE,
}

/*
 * A per-update visual step on a sprite; apply returns true once it is done.
 */
package sprite;

public interface Effect {
	boolean apply(SpriteBase sprite);
}

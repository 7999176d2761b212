/*
 * An empty marker type referenced by Frame.marker.
 */
package sprite;

public final class FrameTag {
}

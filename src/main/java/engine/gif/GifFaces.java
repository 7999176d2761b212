package engine.gif;

/**
 * The chat faces: slot N holds face/N.gif, or null when that file could not be read. The
 * activity fills it once at start.
 */
public final class GifFaces {
	public static GifImage[] faces;

	private GifFaces() {
	}
}

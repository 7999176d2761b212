package app.dispatch.touch;

/** The image shown under the finger while something is dragged. */
public class Texture {
}

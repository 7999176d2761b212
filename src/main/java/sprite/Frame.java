/*
 * One animation frame parsed from a stream: a duration in units, a center point and its sprite
 * parts.
 */
package sprite;

import java.io.DataInputStream;

final class Frame {
	short durationUnits, durationMs, centerX, centerY;
	SpritePart[] parts = null;
	FrameTag marker = null;

	private Frame() {
	}

	static Frame read(DataInputStream stream) throws Exception {
		Frame it = new Frame();
		stream.readShort(); // unused
		stream.readShort(); // unused
		it.marker = null;
		// Read as an unsigned byte, 0 to 255; SpriteData.computeDurations later fills durationMs
		// from it.
		it.durationUnits = (short) (stream.readByte() & 0xFF);
		it.centerX = stream.readShort();
		it.centerY = stream.readShort();
		short count = stream.readShort();
		it.parts = new SpritePart[count];

		for (int i = 0; i < count; i++)
			it.parts[i] = SpritePart.read(stream);

		return it;
	}
}

/*
 * One drawable piece of a frame: a source rect in the image, a destination rect centered on the
 * origin, and a position, rotation and flips, all read from a stream.
 */
package sprite;

import android.graphics.Rect;
import android.graphics.RectF;

import java.io.DataInputStream;

final class SpritePart {
	float x, y;

	final RectF drawRect = new RectF();

	final Rect bounds = new Rect();

	short imageIndex;

	byte flipX = 1, flipY = 1;

	short rotation; // unit: degree

	private SpritePart() {
	}

	static SpritePart read(DataInputStream stream) throws Exception {
		SpritePart it = new SpritePart();
		// An unsigned byte, so stored values run from 0 to 255.
		it.imageIndex = (short) stream.readUnsignedByte();
		short x = stream.readShort();
		short y = stream.readShort();
		short width = stream.readShort();
		short height = stream.readShort();
		it.bounds.set(x, y, x + width, y + height);
		// Adds half the width and height; draw translates to this point and draws the part
		// centered on it.
		it.x = stream.readFloat() + width * 0.5f;
		it.y = stream.readFloat() + height * 0.5f;
		it.rotation = stream.readShort();

		float tmpScaleX = stream.readFloat();
		// A negative scale becomes a flip sign with a positive magnitude; for example, width 40
		// with scaleX -2 gives flipX -1 and a drawRect from -40 to 40.
		if (tmpScaleX < 0) {
			it.flipX = -1;
			tmpScaleX *= -1.0f;
		}

		float tmpWidth = tmpScaleX * it.bounds.width() * 0.5f;
		it.drawRect.left = -tmpWidth;
		it.drawRect.right = tmpWidth;

		float tmpScaleY = stream.readFloat();
		if (tmpScaleY < 0) {
			it.flipY = -1;
			tmpScaleY *= -1.0f;
		}

		float tmpHeight = tmpScaleY * it.bounds.height() * 0.5f;
		it.drawRect.top = -tmpHeight;
		it.drawRect.bottom = tmpHeight;

		return it;
	}
}

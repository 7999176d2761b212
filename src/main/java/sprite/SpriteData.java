/*
 * Parses and owns the shared animation data of one sprite: image paths with load modes, the
 * actions and their frames, a speed and flags. Bitmaps are reference counted. acquire raises the
 * count and loads images for the first holder, release lowers it, and unloadBitmaps frees them
 * only once the count is zero or below.
 */
package sprite;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.DataInputStream;

import mapp.cache.ImageManager;

public final class SpriteData {

	private int spriteId;

	private int refCount;

	private short flags;

	private Action[] actions = null;

	float speed;

	private Bitmap[] bitmaps = null;
	private byte[] loadModes = null;
	private String[] paths = null;

	private SpriteData(int spriteId) {
		this.spriteId = spriteId;
	}

	public static SpriteData parse(DataInputStream stream, int spriteId)
			throws Exception {
		SpriteData data = new SpriteData(spriteId);

		// Stream layout: an image count as an unsigned byte, then per image a UTF name and a load
		// mode byte, then a short action count, the actions, an fps byte, a float speed and short
		// flags.
		int count = stream.readByte() & 0xFF;
		data.paths = new String[count];
		data.bitmaps = new Bitmap[count];
		data.loadModes = new byte[count];

		for (int i = 0; i < count; i++) {
			data.paths[i] = "sprite/" + stream.readUTF() + ".png";
			data.loadModes[i] = stream.readByte();
		}

		int actionCount = stream.readShort();
		data.actions = new Action[actionCount];
		for (int i = 0; i < actionCount; i++) {
			data.actions[i] = Action.read(stream);
		}

		// The fps byte follows the actions in the stream, so durations are computed only after
		// every frame exists.
		byte fps = stream.readByte();
		data.computeDurations(fps);

		data.speed = stream.readFloat();
		data.flags = stream.readShort();

		stream.close();

		return data;
	}

	private void computeDurations(byte fps) {
		// A zero fps falls back to 1000 ms per unit; for example, fps 10 gives 100 ms, and a frame
		// with 2 units lasts 300 ms.
		int ticksBase = 1000;
		if (fps != 0) {
			ticksBase = 1000 / fps;
		}

		for (Action action : actions) {
			for (Frame frame : action.frames) {
				frame.durationMs = (short) ((frame.durationUnits + 1) * ticksBase);
				// A product too large for a short can wrap negative; that case is capped at
				// Short.MAX_VALUE.
				if (frame.durationMs < 0) {
					frame.durationMs = Short.MAX_VALUE;
				}
			}
		}
	}

	public final int getSpriteId() {
		return spriteId;
	}

	public final Action getAction(int spriteIndex) {
		if (spriteIndex < 0 || spriteIndex >= actions.length) {
			return null;
		} else {
			return actions[spriteIndex];
		}
	}

	public final int getRefCount() {
		return refCount;
	}

	final Rect getFrameBounds(int index) {
		// Starts empty at the origin, so width and height equal the largest right and bottom over
		// every part using this image.
		Rect r = new Rect();
		for (Action action : actions) {
			for (Frame frame : action.frames) {
				for (SpritePart part : frame.parts) {
					if (part.imageIndex == index) {
						if (r.bottom < part.bounds.bottom)
							r.bottom = part.bounds.bottom;

						if (r.right < part.bounds.right)
							r.right = part.bounds.right;
					}
				}
			}
		}
		return r;
	}

	public final int getActionCount() {
		return actions.length;
	}

	/** 读取资源图片添加引用 */
	final void acquire() {
		refCount++;

		// Only the first acquire loads. Mode 0 images are never loaded here. A recycled bitmap is
		// reloaded.
		if (refCount == 1) {
			for (int i = 0; i < loadModes.length; i++) {
				switch (loadModes[i]) {
				case 0:
					break;

				case 1:
				case 2:
					if (bitmaps[i] == null) {
						bitmaps[i] = ImageManager.loadBitmapFor(this, paths[i]);
					} else if (bitmaps[i].isRecycled()) {
						bitmaps[i] = ImageManager.loadBitmapFor(this, paths[i]);
					}
					break;

				default:
					assert false;
				}
			}
		}
	}

	/** 设置完图片后需要释放 否则图片不会被释放 */
	final void release() {
		refCount--;
	}

	final Bitmap[] getBitmaps() {
		return bitmaps;
	}

	/** @return true if it can be unloaded */
	public final boolean unloadBitmaps() {
		boolean ret = false;
		if (refCount <= 0) {
			for (int i = 0; i < loadModes.length; i++) {
				switch (loadModes[i]) {
				case 0:
					break;

				case 1:
				case 2:
					if (bitmaps[i] != null) {
						ImageManager.releaseBitmap(this, bitmaps[i]);
						bitmaps[i] = null;
					}
					break;

				default:
					assert false;
				}
			}

			ret = true;
		}
		return ret;
	}

	public final short getFlags() {
		return flags;
	}

	@Override
	public final String toString() {
		return "spriteData@id=" + spriteId;
	}

}

/*
 * Plays the actions of a SpriteData on an Android canvas. setData acquires the data, copies its
 * bitmap table and lays per-index override images from putImage over that copy, and setSpriteIndex
 * picks the action. Each update advances frames by the game loop's elapsed milliseconds according
 * to the play mode, fires the frame trigger and runs queued effects. draw renders the current
 * frame's parts with the sprite's scale, rotation and paint. release drops the data's reference so
 * its bitmaps can unload.
 */
package sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import app.events.ActionListener;

import mapp.access.GameLoop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnimatedSprite extends SpriteBase {

	private SpriteData data;

	private int spriteIndex;

	private Action currentAction;

	private int frameIndex;
	private int frameElapsed;

	private List imageList;

	/**
	 * Per-sprite copy of the data's bitmap table, indexed by SpritePart.imageIndex; putImage
	 * overrides slots here, so the SpriteData array stays untouched.
	 */
	private Bitmap[] bitmaps;

	private ActionListener listener;
	/**
	 * Defaults of -99 never equal a frame index, which starts at 0, so nothing fires before
	 * setTrigger.
	 */
	private byte triggerFrame = -99;
	private byte triggerSprite = -99;

	public AnimatedSprite() {
		this(null);
	}

	public AnimatedSprite(SpriteData data) {
		mode = PlayMode.LOOP_ACTION;
		setData(data);
	}

	private ImageEntry findImage(int index) {
		if (imageList == null || imageList.size() == 0) {
			return null;
		}

		Iterator iter = imageList.iterator();
		while (iter.hasNext()) {
			ImageEntry entry = (ImageEntry) iter.next();
			if (entry.getIndex() == index) {
				return entry;
			}
		}

		return null;
	}

	private final void refreshImages() {
		if (this.data == null) {
			return;
		}

		// Starts from the data's bitmaps on each pass, so a removed entry falls back to the
		// original image.
		System.arraycopy(data.getBitmaps(), 0, bitmaps, 0, bitmaps.length);

		if (imageList == null || imageList.size() == 0) {
			return;
		}

		Iterator iter = imageList.iterator();
		while (iter.hasNext()) {
			ImageEntry entry = (ImageEntry) iter.next();

			int index = entry.getIndex();

			// must load image before getting its bitmap
			entry.load();
			Bitmap bitmap = entry.getBitmap();

			if (bitmap == null) {
				return;
			} else if (bitmap.isRecycled()) {
				return;
			}

			if (index < 0 || index >= bitmaps.length) {
				Log.e(getClass().getName(), "refreshShow index out bounds");
				continue;
			}

			// The replacement must cover the largest area any part cuts from this index; for
			// example, parts reaching right 80 and bottom 48 need a bitmap at least 80 by 48.
			Rect bounds = data.getFrameBounds(index);
			if (bounds.width() > bitmap.getWidth()
					|| bounds.height() > bitmap.getHeight()) {
				Log.e(getClass().getName(), "替换的图片小于切片范围 " + index + " path = "
						+ entry.getPath());
				continue;
			}

			bitmaps[index] = bitmap;
		}
	}

	private final void updateAction() {
		// An index outside the data's actions leaves no current action, so update and draw do
		// nothing until a valid index is set.
		if (data == null || spriteIndex < 0
				|| spriteIndex >= data.getActionCount()) {
			currentAction = null;
			frameIndex = 0;
			frameElapsed = 0;
		} else {
			currentAction = data.getAction(spriteIndex);
			frameIndex = 0;
			frameElapsed = 0;
		}
	}

	/**
	 * @param triggerFrame
	 *            At which step the delegate works
	 * @param triggerSprite
	 *            At which sprite number the delegate works
	 * @param delegate
	 *            The delegate
	 */
	public final void setTrigger(byte triggerFrame, byte triggerSprite,
			ActionListener delegate) {
		this.listener = delegate;
		this.triggerFrame = triggerFrame;
		this.triggerSprite = triggerSprite;
	}

	public final synchronized void putImage(int index, String path) {
		// An existing entry for the index is reused rather than duplicated, and then the whole
		// table is rebuilt.
		ImageEntry entry = findImage(index);
		if (entry != null) {
			entry.setPath(path);
		} else {
			if (imageList == null) {
				imageList = new ArrayList();
			}
			imageList.add(new ImageEntry(index, path));
		}

		refreshImages();
	}

	public final synchronized void draw(Canvas g, float x, float y) {
		if (currentAction == null) {
			return;
		}

		Frame frame = currentAction.frames[frameIndex];

		g.save();
		g.translate(x, y);

		// Sprite-wide scale and rotation apply around the draw point; a negative scaleX mirrors
		// the whole sprite.
		if (scaleX != 1.0f || scaleY != 1.0f) {
			g.scale(scaleX, scaleY);
		}
		if (this.rotation != 0) {
			g.rotate(this.rotation);
		}

		for (SpritePart part : frame.parts) {
			Bitmap bitmap = bitmaps[part.imageIndex];
			g.save();
			{
				// Each part is placed at its center, rotated and flipped there, and drawn into a
				// rect centered on the origin.
				g.translate(part.x, part.y);
				if (part.rotation != 0) {
					g.rotate(part.rotation);
				}

				if (part.flipX < 0 || part.flipY < 0) {
					g.scale(part.flipX, part.flipY);
				}

				g.drawBitmap(bitmap, part.bounds, part.drawRect, paint);
			}

			g.restore();
		}

		g.restore();
	}

	public synchronized final void setData(SpriteData newData) {
		// Passing the same data again is ignored, so its reference count is not raised twice.
		if (newData == this.data) {
			return;
		}

		// Drops the old data's reference and the override images before the new data is acquired.
		release();
		if (newData != null) {
			newData.acquire();
			bitmaps = new Bitmap[newData.getBitmaps().length];
			this.data = newData;
			refreshImages();
		}
		updateAction();
	}

	public synchronized final void removeImage(int index) {
		ImageEntry entry = findImage(index);
		if (entry != null) {
			imageList.remove(entry);
			entry.unload();
			refreshImages();
		}
	}

	public final void setSpriteIndex(int newIndex) {
		if (spriteIndex != newIndex) {
			spriteIndex = newIndex;
			updateAction();
		}
	}

	/**
	 * this method use to get the actual 'frames' counts of a action inside a
	 * sprite data.
	 * 
	 * @param spriteIndex
	 */
	public final int countTicks(int spriteIndex) {
		if (data == null) {
			return 0;
		}
		Action action = data.getAction(spriteIndex);
		if (action == null || action.frames == null) {
			return 0;
		}

		// Each frame counts one tick plus its duration units; for example, units 0 and 2 give 2 +
		// 2 = 4.
		int frameCount = action.frames.length;
		for (Frame frame : action.frames) {
			if (frame.durationUnits > 0) {
				frameCount += frame.durationUnits;
			}
		}

		return frameCount;
	}

	public final int getSpriteIndex() {
		return spriteIndex;
	}

	public synchronized final void release() {
		if (data != null) {
			bitmaps = null;
			data.release();
			data.unloadBitmaps();
			data = null;
			currentAction = null;
		}

		if (imageList != null) {
			Iterator iter = imageList.iterator();
			while (iter.hasNext()) {
				ImageEntry entry = (ImageEntry) iter.next();
				entry.unload();
			}
		}
	}

	public final void resetFrame() {
		frameIndex = 0;
		frameElapsed = 0;
	}

	public synchronized final boolean update() {
		boolean ret = false;
		if (currentAction == null) {
			return false;
		}

		Frame frame = currentAction.frames[frameIndex];

		// Elapsed time accumulates, and at most one frame advance happens per call; with
		// durationMs 100 and 120 ms elapsed, the frame advances and 20 ms carry over.
		frameElapsed += GameLoop.getInstance().getElapsedMillis();
		if (frameElapsed > frame.durationMs) {
			frameElapsed -= frame.durationMs;

			if (frameIndex < currentAction.frames.length - 1) {
				frameIndex++;
			} else {
				// At the last frame the play mode decides: loop the action, hold the last frame,
				// step to the next action and wrap to 0, or step forward and stay on the last
				// action.
				switch (mode) {
				case LOOP_ACTION:
					frameIndex = 0;
					frameElapsed = 0;
					break;

				case ONCE_ACTION:
					break;

				case LOOP_SPRITE: {
					if (spriteIndex < data.getActionCount() - 1) {
						int newIndex = spriteIndex + 1;
						if (spriteIndex != newIndex) {
							spriteIndex = newIndex;
							updateAction();
						}

					} else {
						if (spriteIndex != 0) {
							spriteIndex = 0;
							updateAction();
						}
					}

				}
					break;

				case ONCE_SPRITE: {
					if (spriteIndex < data.getActionCount() - 1) {
						int newIndex = spriteIndex + 1;
						if (spriteIndex != newIndex) {
							spriteIndex = newIndex;
							updateAction();
						}
					}
				}
					break;

				default:
					assert false;
				}
			}

			ret = true;
		}

		// Checked on every call, so the listener fires repeatedly while the sprite stays on the
		// matching action and frame.
		if (spriteIndex == triggerSprite && frameIndex == triggerFrame
				&& listener != null) {
			listener.onAction(null, null);
		}

		// Only the head effect runs per update; it is removed once apply reports done, so queued
		// effects play one after another.
		if (effects != null && effects.size() > 0) {
			Effect e = (Effect) effects.getFirst();
			if (e.apply(this)) {
				effects.removeFirst();
			}
		}

		return ret;
	}

	public final boolean isFinished() {
		boolean ret = false;
		switch (mode) {
		case LOOP_ACTION:
		case LOOP_SPRITE:
			ret = false;
			break;

		case ONCE_ACTION:
			if (currentAction != null && currentAction.frames != null) {
				// Counts as finished as soon as the last frame is shown, before its duration runs
				// out.
				ret = frameIndex == currentAction.frames.length - 1;
			} else {
				ret = true;
			}
			break;

		case ONCE_SPRITE:
			if (data != null && currentAction != null && currentAction.frames != null) {
				ret = (spriteIndex == data.getActionCount() - 1)
						&& (frameIndex == currentAction.frames.length - 1);
			} else {
				ret = true;
			}
			break;

		default:
			break;
		}

		return ret;
	}

	public final boolean isReversed() {
		return scaleX < 0;
	}
}

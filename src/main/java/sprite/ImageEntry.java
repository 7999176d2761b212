/*
 * Pairs an image index with a path and lazily holds the bitmap loaded for it through ImageManager.
 */
package sprite;

import android.graphics.Bitmap;

import mapp.cache.ImageManager;

final class ImageEntry {
	private int index;
	private String path;
	private Bitmap bitmap;

	ImageEntry(int index, String path) {
		this.index = index;
		this.path = path;
	}

	public final String getPath() {
		return path;
	}

	final void setPath(String newPath) {
		path = newPath;
	}

	final void load() {
		if (bitmap == null) {
			// Loads only while no bitmap is held; unload must clear it before a later load reads
			// the path again.
			bitmap = ImageManager.loadBitmapFor(this, path);
		}
	}

	final void unload() {
		if (bitmap != null) {
			ImageManager.releaseBitmap(this, bitmap);
			bitmap = null;
		}
	}

	final int getIndex() {
		return index;
	}

	final Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public final String toString() {
		return "idx-" + index + "->" + path;
	}

}

/*
 * Holds a layer's size, id, priority and opacity for the concrete layers. The static load chooses
 * between a compiled description, which is composed into a single bitmap, and a plain image file.
 */
package app.map.render;

import app.overlay.Viewport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.IOException;

import mapp.tools.FileHelper;

public abstract class MapLayer {

	protected short	width, height;

	protected short	id;					// 图层ID

	private byte	priority	= 3;			// 优先级

	private short	opacity		= 255;			// 透明度 0 ~ 255

	MapLayer(short id) {
		this.id = id;
	}

	public final short getOpacity() {
		return opacity;
	}

	/**
	 * layer height
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * layer width
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * 渲染图层
	 *
	 * @param g
	 * @param camera
	 */
	public abstract void draw(Canvas g, Viewport camera);

	/**
	 * 释放其占用内存
	 */
	public abstract void recycle();

	/**
	 * Tries "map/dat/<id>.m" first: it parses it, loads its images, composes one bitmap, wraps
	 * that in an ImageMapLayer and frees the compiled data. Otherwise it uses "map/img/<id>.jpg"
	 * directly. The result is null when neither file opens or when reading throws IOException.
	 */
	public static MapLayer load(int id) {
		MapLayer mapLayer = null;
		String path = "map/dat/" + id + ".m";

		try {
			// for compress map file

			DataInputStream dis = FileHelper.openFile(path);
			if (dis != null) {
				CompiledMap layer = new CompiledMap((short) id);
				// The finally block closes the stream even when parsing throws.
				try {
					layer.load(dis);
				} finally {
					dis.close();
				}

				layer.loadImages();

				mapLayer = new ImageMapLayer((short) id, layer.compose());

				// free the memory to GC
				layer.recycle();
			} else {
				DataInputStream dis2 = FileHelper.openFile("map/img/" + id + ".jpg");
				if (dis2 != null) {

					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(new DataInputStream(dis2));
					} finally {
						dis2.close();
					}

					mapLayer = new ImageMapLayer((short) id, bitmap);
				}

			}

			return mapLayer;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mapLayer;
	}

}

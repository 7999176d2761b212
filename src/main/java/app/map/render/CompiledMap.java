/*
 * Reads a binary layer description and paints it from pieces cut out of tile images. load fills
 * parallel arrays: the tile image ids; the parts, each a rectangle in one tile image; the frames,
 * each a list of parts with offsets and a flip code; and the frame placements. loadImages then
 * decodes the tile images, and compose (or draw) walks the placements and hands each part to
 * BitmapTransformer. recycle frees everything, so calls must run in the order load, loadImages,
 * compose/draw, recycle.
 */
package app.map.render;

import app.overlay.Viewport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.IOException;

import mapp.tools.FileHelper;

final class CompiledMap extends MapLayer {

	/**
	 * Filled by loadImages in the same order as tileImageIds; a part reaches its image through
	 * partImageIndex.
	 */
	private Bitmap[]	tileImages;

	private short[]		tileImageIds;

	private byte[]		partImageIndex;	// 部件所属图片
	private short[]		srcX, srcY;				// 部件在图片上的绘制起点 srcx,srcy
	private short[]		partWidth, partHeight;			// 部件的宽度和高度 width,height
	private short		partCount;				// 部件的总量

	/**
	 * Counts are stored as bytes and read back with & 0xFF, so a frame can hold 0 to 255 parts.
	 */
	private byte[]		framePartCount;	// 帧所拥有部件的数量
	private short[][]	framePartIds;		// 帧所拥有部件
	private short[][]	framePartDx, framePartDy;		// 部件绘制在帧上的起点 x,y
	private byte[][]	framePartFlip; // 部件的翻转 mode

	private short		frameCount;		// 所有帧的数量
	/**
	 * Each entry is masked with 0xFF before use, so placements can name frames 0 to 255.
	 */
	private byte[]		frameIds;	// 所有帧
	private short[]		frameX, frameY;	// 所有帧的绘制起点 x,y

	CompiledMap(short id) {
		super(id);
	}

	/**
	 * For each placement, the frame origin plus each part's offset gives the pivot. For example, a
	 * frame at (100, 50) with a part offset of (16, -8) draws at (116, 42), cropped at srcX/srcY
	 * with the part's size.
	 */
	@Override
	public final void draw(Canvas g, Viewport camera) {
		int sx, sy, dx, dy;
		for (int i = 0; i < frameCount; i++) {
			// 帧
			short frameId = (short) (frameIds[i] & 0xFF);

			sx = frameX[i];
			sy = frameY[i];

			// 帧的部件数量
			short numPart = (short) (framePartCount[frameId] & 0xFF);

			g.save();

			// 帧的部件
			for (int j = 0; j < numPart; j++) {
				short idx = framePartIds[frameId][j];
				dx = sx + framePartDx[frameId][j];
				dy = sy + framePartDy[frameId][j];
				short w = partWidth[idx];
				short h = partHeight[idx];

				BitmapTransformer.drawTransformed(g, tileImages[partImageIndex[idx]], dx, dy,
						srcX[idx], srcY[idx], w, h, framePartFlip[frameId][j]);
			}
		}
	}

	/**
	 * Leaves the object unusable for draw, compose or loadImages, since the arrays they index
	 * become null.
	 */
	@Override
	public final void recycle() {
		// recycle bitmaps
		for (Bitmap tex : tileImages) // free texs
			if (tex != null) tex.recycle();
		tileImages = null;

		// free program structure
		tileImageIds = null;

		srcX = null;
		srcY = null;
		partWidth = null;
		partHeight = null;
		partWidth = null;
		partHeight = null;
		partImageIndex = null;

		framePartCount = null;
		framePartIds = null;
		framePartDx = null;
		framePartDy = null;
		framePartFlip = null;

		frameIds = null;
		frameX = null;
		frameY = null;
	}

	/**
	 * Reads width and height first, then a flag; the remaining sections are read only when it is
	 * true. Records are fixed size: a part is 9 bytes (byte plus four shorts), a frame part is 7
	 * bytes (three shorts plus a byte), and a placement is 5 bytes (byte plus two shorts).
	 */
	final void load(DataInputStream dis) throws IOException {
		// size of this layer
		width = dis.readShort();
		height = dis.readShort();

		boolean compress = dis.readBoolean();

		if (compress) {
			// ************ texs
			tileImageIds = new short[dis.readByte() & 0xFF];

			for (int i = 0; i < tileImageIds.length; i++) {
				tileImageIds[i] = dis.readShort();
			}

			// ************ parts
			// 部件的总量
			partCount = dis.readShort();

			partImageIndex = new byte[partCount];
			srcX = new short[partCount];
			srcY = new short[partCount];
			partWidth = new short[partCount];
			partHeight = new short[partCount];

			for (int i = 0; i < partCount; i++) {
				partImageIndex[i] = dis.readByte();
				srcX[i] = dis.readShort();
				srcY[i] = dis.readShort();
				partWidth[i] = dis.readShort();
				partHeight[i] = dis.readShort();
			}

			// ************ frames
			short nFrame = dis.readShort();

			framePartCount = new byte[nFrame];
			framePartIds = new short[nFrame][];
			framePartDx = new short[nFrame][];
			framePartDy = new short[nFrame][];
			framePartFlip = new byte[nFrame][];

			for (int i = 0; i < nFrame; i++) {
				short numparts = (short) (dis.readByte() & 0xFF);

				framePartCount[i] = (byte) numparts;

				framePartIds[i] = new short[numparts];
				framePartDx[i] = new short[numparts];
				framePartDy[i] = new short[numparts];
				framePartFlip[i] = new byte[numparts];

				for (int j = 0; j < numparts; j++) {
					framePartIds[i][j] = dis.readShort();
					framePartDx[i][j] = dis.readShort();
					framePartDy[i][j] = dis.readShort();
					framePartFlip[i][j] = dis.readByte();
				}
			}

			// ************** layers
			frameCount = dis.readShort();

			frameIds = new byte[frameCount];
			frameX = new short[frameCount];
			frameY = new short[frameCount];

			for (int i = 0; i < frameCount; i++) {
				frameIds[i] = dis.readByte();
				frameX[i] = dis.readShort();
				frameY[i] = dis.readShort();
			}
		}
	}

	/**
	 * Runs only while tileImages is null. Each id becomes a path such as "map/img/12.jpg". A file
	 * that does not open leaves a null slot, and drawTransformed then only clips and draws nothing
	 * for parts using it.
	 */
	public final void loadImages() {
		if (tileImages == null) {
			tileImages = new Bitmap[tileImageIds.length];
			StringBuilder path = new StringBuilder();
			for (int i = 0; i < tileImageIds.length; i++) {
				// Clears the shared builder so each path starts empty.
				path.delete(0, path.length());
				DataInputStream dis = FileHelper.openFile(path.append("map/img/").append(tileImageIds[i])
						.append(".jpg").toString());
				if (dis != null) {
					tileImages[i] = BitmapFactory.decodeStream(new DataInputStream(dis));
					try {
						dis.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Performs the same walk as draw onto a new ARGB bitmap of the layer's width and height. It
	 * needs loadImages first; parts falling outside the bitmap are cut off by the canvas.
	 */
	public final Bitmap compose() {
		Bitmap map = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(map);

		int sx, sy, dx, dy;
		for (int i = 0; i < frameCount; i++) {
			// 帧
			short frameId = (short) (frameIds[i] & 0xFF);

			sx = frameX[i];
			sy = frameY[i];

			// 帧的部件数量
			short numPart = (short) (framePartCount[frameId] & 0xFF);

			canvas.save();

			// 帧的部件
			for (int j = 0; j < numPart; j++) {
				short idx = framePartIds[frameId][j];
				dx = sx + framePartDx[frameId][j];
				dy = sy + framePartDy[frameId][j];
				short w = partWidth[idx];
				short h = partHeight[idx];

				BitmapTransformer.drawTransformed(canvas, tileImages[partImageIndex[idx]], dx, dy,
						srcX[idx], srcY[idx], w, h, framePartFlip[frameId][j]);
			}
		}

		return map;
	}
}

/*
 * A container that draws only its optional background skin and holds child widgets decoded from
 * the stream. read consumes, in order, the bounds, a flag followed by a skin when true, a signed
 * short child count and that many children from ViewDecoder. It then adds the children in one
 * call.
 */
package app.ui;

import android.graphics.Canvas;

import java.io.DataInputStream;

import app.ui.view.Container;
import app.ui.view.Widget;
import ui.skin.Skin;
import ui.skin.SkinFactory;

public final class FrameWidget extends Container {

	private Skin background = null;

	public static final FrameWidget read(DataInputStream dis) throws Exception {
		FrameWidget tile = new FrameWidget();
		tile.setBounds(dis.readShort(), dis.readShort(), dis.readShort(),
				dis.readShort());

		if (dis.readBoolean())
			tile.background = SkinFactory.readSkin(dis);

		short count = dis.readShort();
		Widget[] children = new Widget[count];
		for (int i = 0; i < count; i++)
			children[i] = ViewDecoder.read(dis);
		tile.addChildren(children);

		return tile;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (background != null)
			background.draw(canvas, this);
	}

	/**
	 * Releases the skin it replaces but does not load the new one; loading waits for the next
	 * onAttach.
	 */
	public final void addBrush(Skin skin) {
		if (this.background != null)
			this.background.release();
		this.background = skin;
	}

	@Override
	protected final void onAttach() {
		if (background != null)
			background.load();
	}

	@Override
	protected final void onDetach() {
		if (background != null)
			background.release();
	}

	// The name its callers use for addBrush.
	public final void setSkin(Skin skin) { addBrush(skin); }
}

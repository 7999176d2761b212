/*
 * A text label that draws an optional background skin beneath its text. read expects, in order,
 * bounds, a flag followed by a skin when true, a text style and a UTF string. The skin is loaded
 * on attach and released on detach.
 */
package app.ui;

import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.IOException;

import ui.skin.Skin;
import ui.skin.SkinFactory;
import ui.text.TextStyle;

public final class LabelWidget extends TextLabel {

	private Skin background;

	public LabelWidget() {
		background = null;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (background != null)
			background.draw(canvas, this);
		super.onDraw(canvas);
	}

	/**
	 * The previous skin is released, and the new one is loaded only by a later onAttach.
	 */
	public final void addBrush(Skin skin) {
		if (background != null)
			background.release();
		background = skin;
	}

	public final void read(DataInputStream dis) throws IOException {
		setBounds(dis.readShort(), dis.readShort(), dis.readShort(),
				dis.readShort());

		if (dis.readBoolean())
			background = SkinFactory.readSkin(dis);

		setStyle(TextStyle.read(dis));
		setText(dis.readUTF());
	}

	public final Skin getSkin() {
		return background;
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

	// The names its callers use for addBrush and setPressAction.
	public final void setSkin(Skin skin) { addBrush(skin); }
	public final void setDrawable(Skin skin) { addBrush(skin); }
	public final void setListener(app.events.ActionListener l) { setPressAction(l); }
}

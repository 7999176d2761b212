/*
 * Builds a skin from a stream. A leading type byte selects a rounded rectangle (0) or a sprite
 * (1), and that type's fields follow in a fixed order.
 */
package ui.skin;

import java.io.DataInputStream;
import java.io.IOException;

public final class SkinFactory {

	public static final Skin readSkin(DataInputStream inputStream) throws IOException {
		
		Skin skin = null;
		
		switch (inputStream.readByte()) {
		
			case 0:
				final int fillColor = inputStream.readInt(); // цвет заливки
				final int strokeColor = inputStream.readInt(); // цвет обводки
				// Radius and stroke width are signed bytes, so stored values from 128 to 255 come
				// back negative.
				final byte radius = inputStream.readByte(); // радиус скругления
				final byte strokeWidth = inputStream.readByte();
				skin = new RoundRectSkin(strokeColor, fillColor, radius);
				((RoundRectSkin)skin).setStrokeWidth(strokeWidth);
				break;
				
			case 1:
				final int spriteId = inputStream.readInt(); // идентификатор спрайта
				final byte spriteIndex = inputStream.readByte();
				final float scaleX = inputStream.readFloat();
				final float scaleY = inputStream.readFloat();
				skin = new SpriteSkin(spriteId, spriteIndex, scaleX, scaleY);
				break;
				
		}
		// Any other type byte returns null after reading only that byte.
		return skin;
		
	}

}

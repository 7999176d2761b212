/*
 * Paints a bitmap, chosen by mode: either centred at its natural size or stretched over a target
 * rectangle. One draw takes an explicit rectangle and the other the widget's touch area. load and
 * release do nothing.
 */
package ui.skin;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import app.ui.view.BaseWidget;

public final class BitmapSkin implements Skin {

	// внутренняя битовая форма данных
	private BitmapDrawable drawable = null;
	
	// режим отрисовки изображения
	private byte mode;
	
	// Конструкторы
	
	public BitmapSkin(final Bitmap bitmap, final byte mode) {
		
		this(bitmap);
		this.mode = mode;
		
	}

	private BitmapSkin(final Bitmap bitmap) {

		drawable = new BitmapDrawable(null, bitmap);
		// Mode -1 means centred drawing. The public constructor then overwrites it with the
		// caller's mode, so passing -1 there also centres.
		mode = -1;
		
	}
	
	// Методы
	
	@Override
	public final void draw(final android.graphics.Canvas canvas, final Rect viewPort) {
		
		if (drawable != null) {
			
			if (mode == -1) { // если разместить по центру заданного прямоугольника
				
				final Bitmap bitmap = drawable.getBitmap();
				// Example: a 40x20 bitmap in a rectangle centred at (100, 50) is drawn with its
				// top-left corner at (80, 40).
				canvas.drawBitmap(bitmap, viewPort.centerX() - (bitmap.getWidth() >> 1), 
						viewPort.centerY() - (bitmap.getHeight() >> 1), null);
				
			} else {
				
				// Any mode other than -1 stretches the drawable to fill the whole rectangle.
				drawable.setBounds(viewPort);
				drawable.draw(canvas);
				
			}
			
		}
		
	}

	@Override
	public final void draw(final android.graphics.Canvas canvas, final BaseWidget widget) {
		
		// The widget's touch area is used as is, in whatever coordinates it holds.
		Rect viewPort = widget.getTouchArea();
		
		if (drawable != null) {
			
			if (mode == -1) { // если разместить по центру заданного прямоугольника
				
				Bitmap bitmap = drawable.getBitmap();
				canvas.drawBitmap(bitmap, viewPort.centerX() - (bitmap.getWidth() >> 1), 
						viewPort.centerY() - (bitmap.getHeight() >> 1), null);
				
			} else {
				
				drawable.setBounds(viewPort);
				drawable.draw(canvas);
				
			}
			
		}
		
	}
	
	@Override
	public final void load() {
		
	}
	
	@Override
	public final void release() {
		
	}
	
}

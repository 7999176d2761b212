/*
 * Paints a rounded rectangle with an optional fill and an optional outline, sharing one reused
 * Paint and RectF. A colour is drawn only when its alpha byte is non-zero, and the outline also
 * needs a positive stroke width. Fill goes first, so the outline sits on top. Stroke width starts
 * at 2.
 */
package ui.skin;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.ui.view.BaseWidget;

// Круглый прямоугольник

public final class RoundRectSkin implements Skin {

	private final Paint paint; // кисть для рисования
	private int strokeColor, fillColor; // цвета обводки и заливки
	private int radius, strokeWidth; // радиус скругления прямоугольника, ширина линии

	private final RectF rect; // геометрическая форма для рисования

	// Конструктор

	public RoundRectSkin(final int strokeColor, final int fillColor, final int radius) {
		
		paint = new Paint();
		strokeWidth = 2;
		rect = new RectF();
		
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
		this.radius = radius;
		
	}

	// Методы
	
	public final void setFillColor(final int fillColor) {
		
		this.fillColor = fillColor;
		
	}

	public final void setStrokeColor(final int strokeColor) {
		
		this.strokeColor = strokeColor;
		
	}

	public final void setStrokeWidth(final int newWidth) {
		
		strokeWidth = newWidth;
		
	}

	@Override
	public final void draw(final android.graphics.Canvas canvas, final Rect viewPort) {
		
		rect.set(viewPort);

		// рисуем заливку
		if ((fillColor & 0xFF000000) != 0) {
			
			// Alpha test: a colour such as 0x00FF0000 has alpha 0 and skips this pass.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fillColor);
			canvas.drawRoundRect(rect, radius, radius, paint);
			
		}

		// рисуем границу
		if (((strokeColor & 0xFF000000) != 0) && (strokeWidth > 0)) {
			
			// Style, width and colour are set again on each pass because the fill pass leaves the
			// shared paint in FILL style.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			
			canvas.drawRoundRect(rect, radius, radius, paint);
			
		}
		
	}

	@Override
	public final void draw(final android.graphics.Canvas canvas, final BaseWidget widget) {
		
		// Draws in the widget's own coordinates from (0, 0) to width-1, height-1, e.g. 0..99 by
		// 0..39 for a 100x40 widget, ignoring x and y.
		rect.set(0, 0, widget.getWidth() - 1, widget.getHeight() - 1);

		// рисуем заливку
		if ((fillColor & 0xFF000000) != 0) {
			
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fillColor);
			canvas.drawRoundRect(rect, radius, radius, paint);
			
		}

		// рисуем границу
		if (((strokeColor & 0xFF000000) != 0) && (strokeWidth > 0)) {
			
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			
			canvas.drawRoundRect(rect, radius, radius, paint);
			
		}
		
	}
	
	@Override
	public final void load() {
		
		// не требуется ничего загружать, все через конструктор
		
	}

	@Override
	public final void release() {
		
	}
	
}

/*
 * Describes how text looks (size, alignment, bold, colour and an optional outline) and draws text
 * with it through one shared static Paint. read decodes a style from a stream in a fixed field
 * order. drawTextAt anchors text at a point, and drawTextInRect places it inside a rectangle. Both
 * draw an outline pass first when the stroke width is positive and its colour has non-zero alpha,
 * then the fill on top.
 */
package ui.text;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.DataInputStream;
import java.io.IOException;

public final class TextStyle {

	/**
	 * Shared by all draws, so each draw sets the size, typeface, colour and style it needs before
	 * painting.
	 */
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// размер текста
	public int size; 

	// тип выравнивания текста в горизонтальной плоскости
	public HAlign horizontalAlign; 
	
	// тип выравнивания текса в вертикальной плоскости
	public VAlign verticalAlign; 
	
	// признак применения полужирного текста
	public boolean bold; 
	
	// цвет текста
	public int color; 

	// ширина штриха (обводки текста)
	public byte strokeWidth; 

	// цвет обводки (штриха)
	public int strokeColor; 

	// Конструктор

	public TextStyle() {
		
		// Defaults: size 16, centred both ways, not bold, white, no outline.
		size = 16;
		horizontalAlign = HAlign.Center;
		verticalAlign = VAlign.Center;
		bold = false;
		color = Color.WHITE;
		strokeWidth = 0;
		strokeColor = 0;
		
	}
	
	public TextStyle(final int size, final HAlign horizontalAlign, final VAlign verticalAlign, final int color, final byte strokeWidth, final int strokeColor) {
		
		this.size = size;
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
		this.bold = false;
		this.color = color;
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
		
	}
	
	// Методы

	public static final TextStyle read(final DataInputStream inputStream) throws IOException {
		
		final TextStyle textStyle = new TextStyle();
		// Size is one signed byte, so stored values above 127 read back negative.
		textStyle.size = inputStream.readByte();
		// Alignments are enum ordinals, and a byte outside 0..2 throws
		// ArrayIndexOutOfBoundsException.
		textStyle.horizontalAlign = HAlign.values()[inputStream.readByte()];
		textStyle.verticalAlign = VAlign.values()[inputStream.readByte()];
		textStyle.bold = inputStream.readBoolean();
		textStyle.color = inputStream.readInt();
		textStyle.strokeWidth = inputStream.readByte();
		// The stroke colour is in the stream only when the width is non-zero. Otherwise it stays 0
		// from the default constructor, which fails the alpha test, so no outline is drawn.
		if (textStyle.strokeWidth != 0) {
			
			textStyle.strokeColor = inputStream.readInt();
			
		}
		return textStyle;
		
	}

	// выводим текст, используя форму написания
	public static final void drawTextAt(final android.graphics.Canvas canvas, 
			final String text, float x, float y, final TextStyle textStyle) {

		// больше нечего рисовать
		if ((text == null) || (text.length() == 0)) {
			
			// Null or empty text draws nothing and leaves the paint untouched.
			return;
			
		}
		
		paint.setTextSize(textStyle.size);
		if (textStyle.bold) {
			
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			
		} else {
			
			paint.setTypeface(Typeface.DEFAULT);
			
		}

		// считываем размеры текста
		final Paint.FontMetrics fm = paint.getFontMetrics();
		// fm.bottom is the distance from the baseline down to the text's bottom. Subtracting it
		// later turns a computed bottom edge into a baseline.
		final float baseline = fm.bottom;

		final float textWidth = paint.measureText(text);
		final float textHeight = fm.bottom - fm.top;

		// регулируем координаты местоположения текста в соотстествии с принятой формой написания
		if (textStyle.horizontalAlign == HAlign.Center) {
			
			x = (float)(x - textWidth * 0.5);
			
		} else if (textStyle.horizontalAlign == HAlign.Right) {
			
			x = x - textWidth;
			
		}
		if (textStyle.verticalAlign == VAlign.Center) {
			
			// Each case sets y to the text's bottom edge: y is the centre here, the top for Top,
			// and the bottom as given for Bottom.
			y = (float)(y + textHeight * 0.5);
			
		} else if (textStyle.verticalAlign == VAlign.Top) {
			
			y += textHeight;
			
		}
		y -= baseline;

		// выводим штрих
		if ((textStyle.strokeWidth > 0) && ((textStyle.strokeColor & 0xFF000000) != 0)) {
			
			paint.setColor(textStyle.strokeColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(textStyle.strokeWidth);
			canvas.drawText(text, x, y, paint);
			// Style returns to FILL after the outline so the fill pass paints solid glyphs.
			paint.setStyle(Paint.Style.FILL);
			
		}

		// выводим текстовое изображение
		paint.setColor(textStyle.color);
		canvas.drawText(text, x, y, paint);
		
	}

	public static final void drawTextInRect(final android.graphics.Canvas canvas, 
			final String text, final Rect rect, final TextStyle textStyle) {

		// больше нечего рисовать
		if ((rect.isEmpty()) || (text == null) || (text.length() == 0)) {
			
			return;
			
		}
		
		paint.setTextSize(textStyle.size);
		if (textStyle.bold) {
			
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			
		} else {
			
			paint.setTypeface(Typeface.DEFAULT);
			
		}

		// считываем размеры текста
		final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		final int baseline = fm.bottom;

		// Measured width is rounded to the nearest pixel.
		final int textWidth = (int)(paint.measureText(text) + 0.5);
		final int textHeight = fm.bottom - fm.top;

		// регулируем координаты местоположения текста в соотстествии с принятой формой написания
		int x = 0, y = 0;
		switch (textStyle.horizontalAlign) {
		
			case Left:
				x = rect.left;
				break;
				
			case Center:
				// A shift binds looser than + and -, so this is (left + right - textWidth) / 2,
				// e.g. left 0, right 200 and width 60 give 70.
				x = rect.left + rect.right - textWidth >> 1;
				break;
				
			case Right:
				x = rect.right - textWidth;
				break;
				
		}
		switch (textStyle.verticalAlign) {
		
			case Top:
				// Top puts the text's bottom edge one text height below rect.top.
				y = rect.top + textHeight;
				break;
				
			case Center:
				// Likewise (top + bottom + textHeight) / 2 is the bottom edge of vertically
				// centred text, e.g. top 0, bottom 100 and height 20 give 60 before the baseline
				// is subtracted.
				y = rect.top + rect.bottom + textHeight >> 1;
				break;
				
			case Bottom:
				y = rect.bottom;
				break;
				
		}
		// Converts the bottom edge into the baseline drawText expects.
		y -= baseline;

		// выводим штрих
		if ((textStyle.strokeWidth > 0)
				&& ((textStyle.strokeColor & 0xFF000000) != 0)) {
			
			paint.setColor(textStyle.strokeColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(textStyle.strokeWidth);
			canvas.drawText(text, x, y, paint);
			paint.setStyle(Paint.Style.FILL);
			
		}

		// выводим текстовое изображение
		paint.setColor(textStyle.color);
		canvas.drawText(text, x, y, paint);
		
	}

}

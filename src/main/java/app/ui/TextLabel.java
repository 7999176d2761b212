/*
 * Widget that draws one line of styled text aligned inside its bounds, optionally with an outline
 * and a drop shadow. The style setters store their value and call updatePaint, which rebuilds the
 * fill paint, creates or drops the stroke paint, and caches the text bounds and baseline. onDraw
 * uses those cached values for alignment. The alignment setters skip updatePaint because onDraw
 * reads the alignment directly.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.ui.view.TreeNode;
import app.ui.view.Widget;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;

public class TextLabel extends Widget {
    
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Non-null only while an outline is to be drawn; onDraw uses that as its switch.
     */
    private Paint strokePaint = null;
    private HAlign hAlign = HAlign.Center;
    private VAlign vAlign = VAlign.Center;
    private final Rect bounds = new Rect();
    private String text;
    private float textSize;
    

    private boolean bold;
    private boolean underline;
    private boolean shadow;
    private int color;
    private int strokeColor;
    private byte strokeWidth;
    private int baseline;
    /**
     * setText measures with a textSize of 0, so the size check that follows sets 16 and recomputes
     * the paint.
     */
    private TextLabel(String txt) {
        text = null;
        bold = false;
        underline = false;
        shadow = false;
        strokeWidth = 0;
        color = Color.BLACK;
        setText(txt);
        if (textSize != 16.0f) {
            textSize = 16.0f;
            updatePaint();
        }
    }

    public TextLabel() {
        this("");
    }

    private final void updatePaint() {
        // Null text leaves the paints and cached bounds untouched, so style changes made while the
        // text is null take effect on the next setText.
        if (text != null) {
            paint.setTextSize(textSize);
            paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            paint.setUnderlineText(underline);
            paint.setColor(color);
            // an outline is only drawn for a positive width and a non-transparent colour
            if (strokeWidth <= 0 || (strokeColor & -16777216) == 0) {
                strokePaint = null;
            } else {
                if (strokePaint == null)
                    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setTextSize(textSize);
                strokePaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                strokePaint.setColor(strokeColor);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth((float) strokeWidth);
            }
            // Once set, the shadow stays, since nothing in this class clears it.
            if(shadow)
                paint.setShadowLayer(0.1f, 1.2f, 1.2f, Color.BLACK);

            Paint.FontMetricsInt fIN = paint.getFontMetricsInt();
            // baseline holds the descent below the text baseline; onDraw subtracts it so the
            // bottom of the text lines up.
            baseline = fIN.bottom;
            int textWidth = (int)(paint.measureText(text) + 0.5);
            bounds.set(0, 0, textWidth, fIN.bottom - fIN.top);
        }
    }

    public final void setColor(int rgb) {
        if (color != rgb) {
            color = rgb;
            updatePaint();
        }
    }

    public final void setStrokeColor(int rgb) {
        if (strokeColor != rgb) {
            strokeColor = rgb;
            updatePaint();
        }
    }

    public final void setStrokeWidth(byte len) {
        if (strokeWidth != len) {
            strokeWidth = len;
            updatePaint();
        }
    }

    /**
     * Compared with !=, so setting the same size again does not remeasure.
     */
    public final void setTextSize(float size) {
        if (textSize != size) {
            textSize = size;
            updatePaint();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (width == 0 || height == 0 || text == null || text.length() == 0) {
            return;
        }
        int x = 0;
        int y = 0;
        int baseline2 = baseline;
        // Example: a width of 100 and a text width of 40 give x 30 for Center and 60 for Right.
        switch (hAlign) {
            case Center:
                x = (width - bounds.width()) >> 1;
                break;
            case Right:
                x = width - bounds.width();
                break;
            case Left:
                x = 0;
                break;
        }
        // Example: a height of 50, a text height of 20 and a baseline of 5 give y 30 for Center,
        // 15 for Top and 45 for Bottom.
        switch (vAlign) {
            case Top:
                y = bounds.height() - baseline2;
                break;
            case Center:
                y = ((height + bounds.height()) >> 1) - baseline2;
                break;
            case Bottom:
                y = height - baseline2;
                break;
        }
        // The outline is drawn first so the fill covers its inner half and only the outer edge
        // shows.
        if (strokePaint != null) canvas.drawText(text, (float) x, (float) y, strokePaint);
        canvas.drawText(text, (float) x, (float) y, paint);
    }

    public final void setHAlign(HAlign align) {
        hAlign = align;
    }

    /** On a label this aligns its text; setAlignment places the widget itself. */
    @Override
    public final void setHorizontalAlign(HAlign align) {
        setHAlign(align);
    }

    /**
     * Sets every field before a single updatePaint instead of one per setter; underline and shadow
     * keep their current values.
     */
    public final void setStyle(TextStyle style) {
        textSize = style.size;
        hAlign = style.horizontalAlign;
        vAlign = style.verticalAlign;
        bold = style.bold;
        color = style.color;
        strokeWidth = style.strokeWidth;
        strokeColor = style.strokeColor;
        updatePaint();
    }

    public final void setVAlign(VAlign align) {
        vAlign = align;
    }

    public final void setUnderline() {
        if (!underline) {
            underline = true;
            updatePaint();
        }
    }

    public final void setShadow() {
        if (!shadow) {
            shadow = true;
            updatePaint();
        }
    }

    public final void setText(String newText) {
        // Compares by reference and then with equals, so setting equal text does not remeasure.
        if (text != newText && (text == null || !text.equals(newText))) {
            text = newText;
            updatePaint();
        }
    }

    @Override
    public final TreeNode[] getChildren() {
        return null;
    }

    public final int getColor() {
        return color;
    }

    public final String getText() {
        return text;
    }

    /**
     * Measures with the current paint, so the result follows the last updatePaint.
     */
    public final float getTextWidth() {
        return paint.measureText(text);
    }

    // The names its callers use for setColor, getColor, setStrokeColor, setStrokeWidth, setStyle
    // and setHAlign.
    public final void setTextColor(int rgb) { setColor(rgb); }
    public final int getTextColor() { return getColor(); }
    public final void setOutlineColor(int rgb) { setStrokeColor(rgb); }
    public final void setTextStyle(byte len) { setStrokeWidth(len); }
    public final void setTextStyle(TextStyle style) { setStyle(style); }
    public final void setTextAlign(HAlign align) { setHAlign(align); }
}

package app.markup;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import engine.gif.GifFaces;
import engine.gif.GifImage;

import java.util.LinkedList;
import java.util.List;

import mapp.access.GameLoop;

public final class MarkupTextRenderer
{
    private long animationTime;
    private int baseline;
    private int charWidth;
    private int color;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    final Paint fillPaint = new Paint(1);
    private int lineGap;
    private int lineHeight;
    private int[][] orders;
    private String[] segments;
    private String text;
    final Paint strokePaint = new Paint(1);

    public MarkupTextRenderer(String paramString, int paramInt1, int paramInt2)
    {
        this.segments = null;
        this.orders = null;
        this.color = paramInt1;
        setText(paramString);
        setTextSize(paramInt2);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // setTextSize also keeps this size in step with fillPaint.
        this.strokePaint.setTextSize(paramInt2);
        this.strokePaint.setStrokeWidth(2.0F);
    }

    public final void resetLineGap()
    {
        // Line pitch is lineHeight + lineGap; lineGap stays 0 until this is called.
        this.lineGap = 5;
    }

    public final void setColor(int paramInt)
    {
        this.color = paramInt;
    }

    /**
     * paramInt is the wrap width; 0 draws nothing. Wrapping here must match measureWrappedHeight.
     */
    public final synchronized void draw(Canvas paramCanvas, int paramInt)
    {
        if ((paramInt != 0) && (this.segments != null))
        {
            this.animationTime += (long)GameLoop.getInstance().getElapsedMillis();
            // Wraps the emoticon animation clock back to 0 past 65535 ms.
            if (this.animationTime > 65535L)
                this.animationTime = 0L;
            this.fillPaint.setStrikeThruText(false);
            this.fillPaint.setColor(this.color);
            this.fillPaint.setUnderlineText(false);
            int ii = 0;
            int k = this.lineHeight + this.lineGap;
            int m = 0;
            int n = this.baseline;
            int i2 = this.color;
            float[] arrayOfFloat = new float[1];
            int i8 = 0;
            String[] arrayOfString = this.segments;
            for (int i4 = 0; i4 < arrayOfString.length; i4++)
            {
                String str = arrayOfString[i4];
                // A marker segment takes its formatting from the next entry of orders
                if (str == MarkupParser.SEGMENT_MARK)
                {
                    // An outline from an '&' order applies only to text up to the next marker.
                    i8 = 0;
                    int[] arrayOfInt2 = this.orders[ii];
                    ii++;
                    // Order codes are character values: 10 '\n', 35 '#', 36 '$', 37 '%', 38 '&',
                    // 114 'r', 117 'u', 120 'x'.
                    switch (arrayOfInt2[0])
                    {
                    case 10:
                        m = 0;
                        n += k;
                        break;
                    case 35:
                        i2 = this.fillPaint.getColor();
                        this.fillPaint.setColor(arrayOfInt2[1]);
                        break;
                    case 36:
                    case 37:
                        if (GifFaces.faces != null)
                        {
                            GifImage localEmoticon = GifFaces.faces[arrayOfInt2[1]];
                            if (localEmoticon.getWidth() + m > paramInt)
                            {
                                n += k;
                                m = 0;
                            }
                            // n - baseline is the line top; the emoticon is centred within the
                            // pitch. Example: pitch 30, height 20 places it 5 below the top.
                            localEmoticon.draw(paramCanvas, m, n - this.baseline + (k - localEmoticon.getHeight() >> 1), this.animationTime);
                            m = localEmoticon.getWidth() + m;
                        }
                        break;
                    case 38:
                        i2 = this.fillPaint.getColor();
                        this.fillPaint.setColor(arrayOfInt2[1]);
                        this.strokePaint.setColor(arrayOfInt2[2]);
                        i8 = 1;
                        break;
                    case 114:
                        // Restores the color saved by the last '#' or '&' order.
                        this.fillPaint.setColor(i2);
                        break;
                    case 117:
                        this.fillPaint.setUnderlineText(!this.fillPaint.isUnderlineText());
                        break;
                    case 120:
                        this.fillPaint.setStrikeThruText(!this.fillPaint.isStrikeThruText());
                        Log.w(getClass().getName(), "not implement");
                        break;
                    default:
                        Log.w(getClass().getName(), "not implement");
                        break;
                    }
                }
                else
                {
                    int i9 = str.length();
                    char[] arrayOfChar = str.toCharArray();
                    int i10 = 0;
                    while (i10 < i9)
                    {
                        int i18 = this.fillPaint.breakText(arrayOfChar, i10, i9 - i10, paramInt - m, arrayOfFloat);
                        // Zero characters fit in the remaining width, so the text moves to a new
                        // line and retries, unless it is already at the start of a line.
                        if (i18 > 0)
                        {
                            int i21 = i10 + i18;
                            if (i8 != 0)
                                paramCanvas.drawText(arrayOfChar, i10, i18, m, n, this.strokePaint);
                            paramCanvas.drawText(arrayOfChar, i10, i18, m, n, this.fillPaint);
                            m = (int)(m + arrayOfFloat[0]);
                            if (i21 < i9)
                            {
                                n += k;
                                m = 0;
                            }
                            i10 = i21;
                            continue;
                        }
                        if (m == 0)
                            break;
                        n += k;
                        m = 0;
                    }
                }
            }
        }
    }

    public final synchronized boolean setText(String paramString)
    {
        // Identity comparison: only the same String instance is skipped. An equal but distinct
        // string is reparsed.
        if ((this.text == paramString) && (this.text != null) && (this.text.equals(paramString)))
            return false;
        this.animationTime = 0L;
        this.text = paramString;
        List localList1 = new LinkedList();
        List localList2 = new LinkedList();
        MarkupParser.parse(this.text, localList1, localList2);
        String[] arrayOfString = new String[localList1.size()];
        localList1.toArray(arrayOfString);
        int[][] arrayOfInt = new int[localList2.size()][];
        localList2.toArray(arrayOfInt);
        // Assigned together under the lock draw also holds, so draw never sees segments and orders
        // from different texts.
        this.segments = arrayOfString;
        this.orders = arrayOfInt;
        return true;
    }

    public final boolean setTextSize(int paramInt)
    {
        if ((this.fillPaint.getTextSize() != paramInt) || (this.lineHeight == 0))
        {
            this.fillPaint.setTextSize(paramInt);
            this.strokePaint.setTextSize(paramInt);
            Paint.FontMetricsInt localFontMetricsInt = this.fillPaint.getFontMetricsInt();
            // Example: top -22 and bottom 6 give lineHeight 28 and baseline 22, the distance from
            // line top to baseline.
            this.lineHeight = (localFontMetricsInt.bottom - localFontMetricsInt.top);
            this.baseline = (this.lineHeight - localFontMetricsInt.bottom);
            // Width of one full-width glyph, used as the minimum width the measure methods accept.
            this.charWidth = (int)this.fillPaint.measureText("字");
            return true;
        }
        return false;
    }

    // Width of the text on one line; returns the limit if it does not fit on one line.
    public final int measureLimitedWidth(int paramInt)
    {
        // Widths narrower than one full-width glyph measure as 0.
        if ((paramInt == 0) || (paramInt < this.charWidth) || (this.segments == null))
            return 0;
        int j = 0;
        int k = 0;
        float[] arrayOfFloat = new float[1];
        String[] arrayOfString = this.segments;
        int m = arrayOfString.length;
        for (int n = 0; n < m; n++)
        {
            String str = arrayOfString[n];
            if (str == MarkupParser.SEGMENT_MARK)
            {
                int[][] arrayOfInt = this.orders;
                int i18 = j + 1;
                int[] arrayOfInt2 = arrayOfInt[j];
                switch (arrayOfInt2[0])
                {
                case 10:
                    // A line break means the text needs more than one line.
                    return paramInt;
                case 36:
                case 37:
                    if (GifFaces.faces != null)
                    {
                        k += GifFaces.faces[arrayOfInt2[1]].getWidth();
                        if (k > paramInt)
                            return paramInt;
                    }
                    break;
                default:
                    break;
                }
                j = i18;
            }
            else
            {
                int i10 = str.length();
                char[] arrayOfChar = str.toCharArray();
                int i12 = 0;
                while (i12 < i10)
                {
                    int i17 = this.fillPaint.breakText(arrayOfChar, i12, i10 - i12, paramInt - k, arrayOfFloat);
                    if (i17 <= 0)
                        return paramInt;
                    i12 += i17;
                    k = (int)(k + arrayOfFloat[0]);
                    // Only part fitted, so the text wraps.
                    if (i12 < i10)
                        return paramInt;
                }
            }
        }
        return k;
    }

    /**
     * Mirrors the wrapping in draw and must stay in step with it. Example: three lines at
     * lineHeight 28 and gap 5 give 28 + 33 + 33 = 94; the last line adds no gap.
     */
    public final int measureWrappedHeight(int paramInt)
    {
        if ((paramInt == 0) || (paramInt < this.charWidth) || (this.segments == null))
            return 0;
        int j = 0;
        int n = this.lineHeight + this.lineGap;
        int i2 = 0;
        int m = this.lineHeight;
        float[] arrayOfFloat = new float[1];
        String[] arrayOfString = this.segments;
        int i4 = arrayOfString.length;
        for (int i5 = 0; i5 < i4; i5++)
        {
            String str = arrayOfString[i5];
            if (str == MarkupParser.SEGMENT_MARK)
            {
                int[][] arrayOfInt = this.orders;
                int i16 = j + 1;
                int[] arrayOfInt2 = arrayOfInt[j];
                switch (arrayOfInt2[0])
                {
                case 10:
                    m += n;
                    i2 = 0;
                    break;
                case 36:
                case 37:
                    if (GifFaces.faces != null)
                    {
                        GifImage localEmoticon = GifFaces.faces[arrayOfInt2[1]];
                        i2 = localEmoticon.getWidth() + i2;
                        if (i2 > paramInt)
                        {
                            m += n;
                            // The overflowing emoticon starts the new line, so the cursor becomes
                            // its width.
                            i2 = localEmoticon.getWidth();
                        }
                    }
                    break;
                default:
                    break;
                }
                j = i16;
            }
            else
            {
                int i7 = str.length();
                char[] arrayOfChar = str.toCharArray();
                int i9 = 0;
                while (i9 < i7)
                {
                    int i15 = this.fillPaint.breakText(arrayOfChar, i9, i7 - i9, paramInt - i2, arrayOfFloat);
                    if (i15 > 0)
                    {
                        i9 += i15;
                        i2 = (int)(i2 + arrayOfFloat[0]);
                        if (i9 < i7)
                        {
                            m += n;
                            i2 = 0;
                        }
                        continue;
                    }
                    m += n;
                    i2 = 0;
                }
            }
        }
        return m;
    }

    // The names its callers use for measureWrappedHeight and measureLimitedWidth.
    public final int measureHeight(int width) { return measureWrappedHeight(width); }
    public final int heightFor(int width) { return measureWrappedHeight(width); }
    public final int fitWidth(int width) { return measureLimitedWidth(width); }
}

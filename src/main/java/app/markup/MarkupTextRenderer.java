/*
 * Draws markup text wrapped to a given width, and measures the height or single-line width that
 * text needs. setText parses the text once into segment and order arrays. draw,
 * measureLimitedWidth and measureWrappedHeight then walk the segments, taking the next order at
 * each marker. setTextSize derives line height and baseline from font metrics, and lines sit
 * lineHeight plus lineGap apart. Emoticon orders draw frames from GifFaces, animated by an elapsed
 * time that draw accumulates.
 */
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
    /**
     * Milliseconds accumulated by draw; reset by setText and wrapped to 0 once past 65535.
     */
    private long animationTime;
    /**
     * Distance from line top to baseline, equal to minus the font metrics' top.
     */
    private int baseline;
    /**
     * Measured width of the character 字; widths narrower than this measure as 0.
     */
    private int charWidth;
    private int color;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    final Paint fillPaint = new Paint(1);
    /**
     * 0 until resetLineGap sets it to 5.
     */
    private int lineGap;
    private int lineHeight;
    /**
     * One entry per marker in segments, in the same order.
     */
    private int[][] orders;
    private String[] segments;
    private String text;
    /**
     * Drawn beneath fillPaint for outlined '&' text, with a stroke 2 pixels wide.
     */
    final Paint strokePaint = new Paint(1);

    public MarkupTextRenderer(String text, int color, int textSize)
    {
        this.segments = null;
        this.orders = null;
        this.color = color;
        setText(text);
        setTextSize(textSize);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // setTextSize also keeps this size in step with fillPaint.
        this.strokePaint.setTextSize(textSize);
        this.strokePaint.setStrokeWidth(2.0F);
    }

    public final void resetLineGap()
    {
        this.lineGap = 5;
    }

    public final void setColor(int color)
    {
        this.color = color;
    }

    /**
     * width is the wrap width; 0 draws nothing. Wrapping here must match measureWrappedHeight.
     */
    public final synchronized void draw(Canvas canvas, int width)
    {
        if ((width != 0) && (this.segments != null))
        {
            // Advances emoticon animation by the game loop's elapsed time, and only while
            // something is drawn.
            this.animationTime += GameLoop.getInstance().getElapsedMillis();
            if (this.animationTime > 65535L)
                this.animationTime = 0L;
            // Fill state is reset on each call so underline or colour changes from the previous
            // draw do not carry over.
            this.fillPaint.setStrikeThruText(false);
            this.fillPaint.setColor(this.color);
            this.fillPaint.setUnderlineText(false);
            int orderIndex = 0;
            // Lines are pitch apart, and y starts at the baseline of the first line.
            int pitch = this.lineHeight + this.lineGap;
            int x = 0;
            int y = this.baseline;
            // Holds one colour for a 114 order to restore. A second colour order before a reset
            // overwrites it.
            int savedColor = this.color;
            float[] measured = new float[1];
            int outlined = 0;
            String[] parts = this.segments;
            for (int i = 0; i < parts.length; i++)
            {
                String segment = parts[i];
                // A marker segment takes its formatting from the next entry of orders
                if (segment == MarkupParser.SEGMENT_MARK)
                {
                    // An outline lasts only for the segment right after a '&' order.
                    outlined = 0;
                    int[] order = this.orders[orderIndex];
                    orderIndex++;
                    switch (order[0])
                    {
                    case 10:
                        x = 0;
                        y += pitch;
                        break;
                    case 35:
                        savedColor = this.fillPaint.getColor();
                        this.fillPaint.setColor(order[1]);
                        break;
                    case 36:
                    case 37:
                        if (GifFaces.faces != null)
                        {
                            GifImage face = GifFaces.faces[order[1]];
                            // An emoticon that does not fit in the rest of the line moves to the
                            // next line first.
                            if (face.getWidth() + x > width)
                            {
                                y += pitch;
                                x = 0;
                            }
                            // y - baseline is the line top; the emoticon is centred within the
                            // pitch. Example: pitch 30, height 20 places it 5 below the top.
                            face.draw(canvas, x, y - this.baseline + (pitch - face.getHeight() >> 1), this.animationTime);
                            x = face.getWidth() + x;
                        }
                        break;
                    case 38:
                        savedColor = this.fillPaint.getColor();
                        this.fillPaint.setColor(order[1]);
                        this.strokePaint.setColor(order[2]);
                        outlined = 1;
                        break;
                    case 114:
                        this.fillPaint.setColor(savedColor);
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
                    int length = segment.length();
                    char[] chars = segment.toCharArray();
                    int start = 0;
                    while (start < length)
                    {
                        // breakText returns how many characters fit in width - x and stores their
                        // width in measured[0].
                        int fitted = this.fillPaint.breakText(chars, start, length - start, width - x, measured);
                        // Zero characters fit in the remaining width, so the text moves to a new
                        // line and retries, unless it is already at the start of a line.
                        if (fitted > 0)
                        {
                            int end = start + fitted;
                            if (outlined != 0)
                                canvas.drawText(chars, start, fitted, x, y, this.strokePaint);
                            canvas.drawText(chars, start, fitted, x, y, this.fillPaint);
                            x = (int)(x + measured[0]);
                            // Characters left over continue on the next line.
                            if (end < length)
                            {
                                y += pitch;
                                x = 0;
                            }
                            start = end;
                            continue;
                        }
                        // Without this check the loop would never end: when a character is too
                        // wide for an empty line, the rest of the segment is dropped.
                        if (x == 0)
                            break;
                        y += pitch;
                        x = 0;
                    }
                }
            }
        }
    }

    /**
     * Skips parsing only when given the same String object, so an equal but different string is
     * parsed again. Segments and orders are replaced together under the lock that draw also holds.
     */
    public final synchronized boolean setText(String text)
    {
        if ((this.text == text) && (this.text != null) && (this.text.equals(text)))
            return false;
        this.animationTime = 0L;
        this.text = text;
        List segmentList = new LinkedList();
        List orderList = new LinkedList();
        MarkupParser.parse(this.text, segmentList, orderList);
        String[] newSegments = new String[segmentList.size()];
        segmentList.toArray(newSegments);
        int[][] newOrders = new int[orderList.size()][];
        orderList.toArray(newOrders);
        this.segments = newSegments;
        this.orders = newOrders;
        return true;
    }

    public final boolean setTextSize(int size)
    {
        // Also runs while lineHeight is still 0, so the first call always computes metrics even if
        // the paint already has this size.
        if ((this.fillPaint.getTextSize() != size) || (this.lineHeight == 0))
        {
            this.fillPaint.setTextSize(size);
            this.strokePaint.setTextSize(size);
            Paint.FontMetricsInt metrics = this.fillPaint.getFontMetricsInt();
            // Example: top -24 and bottom 6 give lineHeight 30 and baseline 24.
            this.lineHeight = (metrics.bottom - metrics.top);
            this.baseline = (this.lineHeight - metrics.bottom);
            this.charWidth = (int)this.fillPaint.measureText("字");
            return true;
        }
        return false;
    }

    // Width of the text on one line; returns the limit if it does not fit on one line.
    public final int measureLimitedWidth(int width)
    {
        // Widths of 0 or narrower than charWidth measure as 0.
        if ((width == 0) || (width < this.charWidth) || (this.segments == null))
            return 0;
        int orderIndex = 0;
        int used = 0;
        float[] measured = new float[1];
        String[] parts = this.segments;
        int count = parts.length;
        for (int i = 0; i < count; i++)
        {
            String segment = parts[i];
            if (segment == MarkupParser.SEGMENT_MARK)
            {
                int nextIndex = orderIndex + 1;
                int[] order = this.orders[orderIndex];
                switch (order[0])
                {
                case 10:
                    // A newline means the text needs more than one line.
                    return width;
                case 36:
                case 37:
                    if (GifFaces.faces != null)
                    {
                        used += GifFaces.faces[order[1]].getWidth();
                        if (used > width)
                            return width;
                    }
                    break;
                default:
                    break;
                }
                orderIndex = nextIndex;
            }
            else
            {
                int length = segment.length();
                char[] chars = segment.toCharArray();
                int start = 0;
                while (start < length)
                {
                    int fitted = this.fillPaint.breakText(chars, start, length - start, width - used, measured);
                    // Any text that does not fully fit in the space left returns the limit.
                    // Example: segments 40 and 30 wide under a limit of 100 return 70.
                    if (fitted <= 0)
                        return width;
                    start += fitted;
                    used = (int)(used + measured[0]);
                    if (start < length)
                        return width;
                }
            }
        }
        return used;
    }

    /**
     * Starts from one lineHeight and adds one pitch for each line break. Example: lineHeight 30,
     * lineGap 5 and two lines give 65.
     */
    public final int measureWrappedHeight(int width)
    {
        if ((width == 0) || (width < this.charWidth) || (this.segments == null))
            return 0;
        int orderIndex = 0;
        int pitch = this.lineHeight + this.lineGap;
        int x = 0;
        int height = this.lineHeight;
        float[] measured = new float[1];
        String[] parts = this.segments;
        int count = parts.length;
        for (int i = 0; i < count; i++)
        {
            String segment = parts[i];
            if (segment == MarkupParser.SEGMENT_MARK)
            {
                int nextIndex = orderIndex + 1;
                int[] order = this.orders[orderIndex];
                switch (order[0])
                {
                case 10:
                    height += pitch;
                    x = 0;
                    break;
                case 36:
                case 37:
                    if (GifFaces.faces != null)
                    {
                        GifImage face = GifFaces.faces[order[1]];
                        x = face.getWidth() + x;
                        if (x > width)
                        {
                            height += pitch;
                            // The emoticon starts the new line, so x becomes its own width.
                            x = face.getWidth();
                        }
                    }
                    break;
                default:
                    break;
                }
                orderIndex = nextIndex;
            }
            else
            {
                int length = segment.length();
                char[] chars = segment.toCharArray();
                int start = 0;
                while (start < length)
                {
                    int fitted = this.fillPaint.breakText(chars, start, length - start, width - x, measured);
                    if (fitted > 0)
                    {
                        start += fitted;
                        x = (int)(x + measured[0]);
                        if (start < length)
                        {
                            height += pitch;
                            x = 0;
                        }
                        continue;
                    }
                    // Nothing fits in what is left of this line, so the text moves to a fresh line
                    // and tries again.
                    height += pitch;
                    x = 0;
                }
            }
        }
        return height;
    }

    // The names its callers use for measureWrappedHeight and measureLimitedWidth.
    public final int measureHeight(int width) { return measureWrappedHeight(width); }
    public final int heightFor(int width) { return measureWrappedHeight(width); }
    public final int fitWidth(int width) { return measureLimitedWidth(width); }
}

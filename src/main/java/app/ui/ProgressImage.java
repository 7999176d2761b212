/*
 * Draws a sprite as a progress bar: the full sprite at frame 1 as background and a second copy of
 * the same sprite clipped from the left to the filled fraction of the width. setProgress and
 * setTotal also keep the text in progress/total form, which the inherited label drawing shows only
 * when drawText is set. The sprites are built in onAttach and their data cleared in onDetach.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;

import java.io.DataInputStream;

import sprite.AnimatedSprite;
import sprite.SpriteData;
import ui.text.TextStyle;
import mapp.cache.ImageManager;

public final class ProgressImage extends TextLabel {
    private int resourceId;
    private float scaleX;
    private float scaleY;
    private boolean drawText;
    private AnimatedSprite foreground;
    private AnimatedSprite indicator;
    private long total;
    private long progress;

    {
        drawText = false;
        foreground = null;
        indicator = null;
        // Runs after the field defaults, so the text starts as 0/100.
        setTotal(100);
    }

    private ProgressImage() {
    }

    public static final ProgressImage fromStream(DataInputStream source)
            throws Exception {
        ProgressImage image = new ProgressImage();
        short x = source.readShort();
        short y = source.readShort();
        short width = source.readShort();
        short height = source.readShort();
        image.setBounds(x, y, width, height);
        if (source.readBoolean()) {
            // When the flag is false the resource id and scales keep their defaults.
            image.resourceId = source.readInt();
            image.scaleX = source.readFloat();
            image.scaleY = source.readFloat();
        }
        image.setStyle(TextStyle.read(source));
        image.drawText = source.readBoolean();
        return image;
    }

    public final void setTotal(int amount) {
        this.total = amount;
        setText(this.progress + "/" + this.total);
    }

    @Override
    protected final void onDraw(Canvas g) {
        if (this.foreground != null) {
            this.foreground.draw(g, this.width >> 1, this.height >> 1);
        }
        if ((this.progress != 0L) && (this.indicator != null)) {
            // Example: width 200, progress 30 and total 100 give a 60-pixel reveal. A total of
            // zero with non-zero progress throws ArithmeticException.
            int w = (int) (this.width * this.progress / this.total);
            if (w > 0) {
                Rect oldClip = new Rect(0, 0, this.width, this.height);
                g.save();
                oldClip.right = (oldClip.left + w);
                g.clipRect(oldClip, Region.Op.INTERSECT);
                this.indicator.draw(g, this.width >> 1, this.height >> 1);
                g.restore();
            }
        }
        if (this.drawText) {
            super.onDraw(g);
        }
    }

    public final long getProgress() {
        return this.progress;
    }

    public final void setProgress(int p) {
        this.progress = p;
        setText(this.progress + "/" + this.total);
    }

    @Override
    protected final void onAttach() {
        try {
            // A failure is printed and leaves any sprite not yet built null, which onDraw then
            // skips.
            SpriteData data = ImageManager.loadSprite(this.resourceId);
            this.foreground = new AnimatedSprite(data);
            this.foreground.setScaleXY(this.scaleX, this.scaleY);
            this.foreground.setSpriteIndex(1);
            this.indicator = new AnimatedSprite(data);
            this.indicator.setScaleXY(this.scaleX, this.scaleY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onDetach() {
        if(this.foreground != null) {
            // Only the sprite data is dropped; the sprite objects stay, and onAttach replaces them
            // on the next attach.
            this.foreground.setData((SpriteData) null);
        }
        if(this.indicator != null) {
            this.indicator.setData((SpriteData) null);
        }
    }

    // The name its callers use for the total.
    public final int getTotal() { return (int) total; }
}

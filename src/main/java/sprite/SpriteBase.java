/*
 * Holds the drawing state shared by sprites: play mode, scale, rotation, a Paint carrying alpha
 * and color filters, and a queue of effects. The alpha setters clamp to 0 to 255 on the paint.
 * Color changes are built into colorMatrix and installed as the paint's filter only when the
 * matrix differs from identity. setTint installs its own filter directly on the same paint, so the
 * last call wins.
 */
package sprite;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.LinkedList;

class SpriteBase {

    /**
     * Row-major 4 by 5 identity in ColorMatrix layout; the fifth column is the additive offset.
     */
    private static final float[] IDENTITY = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };

    PlayMode mode = PlayMode.LOOP_ACTION;

    /**
     * The sign of scaleX is the horizontal mirror flag used by setReversed, flipDirection and
     * setScaleXY.
     */
    float scaleX = 1, scaleY = 1;

    short rotation = 0;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    final ColorMatrix colorMatrix = new ColorMatrix();
    final ColorMatrix tintMatrix = new ColorMatrix();

    LinkedList effects = null;

    public boolean hasColorFilter() {
        float[] m = colorMatrix.getArray();
        // All 20 entries are compared, and any difference means a filter is needed.
        for (int i = 19; i >= 0; i--) {
            if (m[i] != IDENTITY[i]) {
                return true;
            }
        }
        return false;
    }

    private void applyColorFilter() {
        if (hasColorFilter()) {
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {
            paint.setColorFilter(null);
        }
    }

    public final PlayMode getMode() {
        return mode;
    }

    public final void setAlpha(float a) {
        // Maps 0.0 to 1.0 onto 0 to 255; for example, 0.5 gives 127.
        int tmp = (int) (255 * a);
        if (tmp > 255) {
            tmp = 255;
        }
        if (tmp < 0) {
            tmp = 0;
        }
        paint.setAlpha(tmp);
    }

    public final int getAlpha() {
        return paint.getAlpha();
    }

    public final void setAlphaInt(int a) {
        int tmp = a;
        if (tmp > 255) {
            tmp = 255;
        }
        if (tmp < 0) {
            tmp = 0;
        }
        paint.setAlpha(tmp);
    }


    /**
     * 设置整体的缩放，保留原有的水平/垂直翻转方向
     */
    public final void setScaleXY(float sx, float sy) {
        assert sx > 0 && sy > 0;
        // Takes the magnitudes from the arguments and the signs from the current scale, so a
        // mirrored sprite stays mirrored.
        scaleX = scaleX >= 0 ? sx : -sx;
        scaleY = scaleY >= 0 ? sy : -sy;
    }

    public final void setMode(PlayMode mode) {
        this.mode = mode;
    }

    public final void addEffect(Effect effect) {
        if (effects == null) {
            effects = new LinkedList();
        }
        effects.add(effect);
    }

    public final void setTint(int tint) {
        if (tint > 0) {
            // Maps tint onto an offset added to red, green and blue: 127 gives 0, 254 gives 180,
            // and 1 gives about -178.6.
            float diff = ((tint - 127) * 1.0f / 127) * 180;
            tintMatrix.reset();
            tintMatrix.set(new float[]{1, 0, 0, 0, diff, 0, 1, 0, 0, diff, 0,
                    0, 1, 0, diff, 0, 0, 0, 1, 0});
            paint.setColorFilter(new ColorMatrixColorFilter(tintMatrix));
        } else {
            paint.setColorFilter(null);
        }
    }

    public final void setReversed(boolean reversed) {
        if (reversed) {
            if (scaleX > 0) {
                scaleX *= -1;
            }
        } else if (scaleX < 0) {
            // flip back
            scaleX *= -1;
        }
    }

    public final void flipDirection() {
        scaleX *= -1;
    }

    /**
     * 设置整体的缩放
     */
    public final void setScale(float scale) {
        setScaleXY(scale, scale);
    }

    /**
     * 参数：data[9]
     * preRChange: data[0];
     * preGChange: data[1];
     * preBChange: data[2];
     * postRChange: data[3];
     * postGChange: data[4];
     * postBChange: data[5];
     * R/G/B offset: data[6], data[7], data[8]
     */
    public final void setColorTone(byte[] data) {

        float preRChange = 0;
        float preGChange = 0;
        float preBChange = 0;
        // A positive channel value lowers the other two channels by half of it; a zero or negative
        // value is added to its own channel.
        if (data[0] > 0) {
            preGChange -= data[0] * 0.5f;
            preBChange -= data[0] * 0.5f;
        } else {
            preRChange += data[0];
        }

        if (data[1] > 0) {
            preRChange -= data[1] * 0.5f;
            preBChange -= data[1] * 0.5f;
        } else {
            preGChange += data[1];
        }

        if (data[2] > 0) {
            preRChange -= data[2] * 0.5f;
            preGChange -= data[2] * 0.5f;
        } else {
            preBChange += data[2];
        }

        // Each channel gets its own value plus half of the other two, minus about two thirds of
        // their sum; for example, data[3] at 30 alone gives red +10.0, and green and blue about
        // -5.0 each.
        float postRChange = (data[3] + data[4] * 0.5f + data[5] * 0.5f - (data[3] + data[4] + data[5]) * 0.6666f) * 1;
        float postGChange = (data[4] + data[3] * 0.5f + data[5] * 0.5f - (data[5] + data[4] + data[3]) * 0.6666f) * 1;
        float postBChange = (data[5] + data[3] * 0.5f + data[4] * 0.5f - (data[3] + data[4] + data[5]) * 0.6666f) * 1;

        float fixedRChange;
        float fixedGChange;
        float fixedBChange;
        fixedRChange = postRChange + preRChange;
        fixedGChange = postGChange + preGChange;
        fixedBChange = postBChange + preBChange;

        // Only the offset column changes, adding the combined shifts plus the raw offsets in
        // data[6] to data[8] to each channel.
        colorMatrix.set(
                new float[]{
                        1, 0, 0, 0, fixedRChange + data[6],
                        0, 1, 0, 0, fixedGChange + data[7],
                        0, 0, 1, 0, fixedBChange + data[8],
                        0, 0, 0, 1, 0
                });

        applyColorFilter();
    }

    public final void resetColor() {
        colorMatrix.reset();
        applyColorFilter();
    }

    public final void grayscale() {
        colorMatrix.setSaturation(0);
        applyColorFilter();
    }

    public final void desaturate() {
        colorMatrix.setSaturation(0);
        applyColorFilter();
    }
}

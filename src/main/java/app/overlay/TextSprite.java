/*
 * Draws a sprite's frames with a text line from the block's layout placed above them. The
 * constructor measures the text offset from the height of the first frame, scaled by the meta
 * count. It then fixes the height at 480, which collidesWith uses. draw() converts the position to
 * screen space using the viewport scroll.
 */
package app.overlay;

import android.graphics.Canvas;
import com.data.option.OptionalData;
import com.a.records.Block;
import sprite.AnimatedSprite;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;

/** 显示常规文本提示信息的精灵。 */
public final class TextSprite extends BaseSprite {
    
    /** 文本展示风格 */
    private static final TextStyle textStyle = new TextStyle(16, // 字体大小
            HAlign.Center, VAlign.Bottom, // 文本方向
            0xFFFF0000, // 字体颜色
            (byte) 2,
            0xFF000000 // 边框颜色
    );
    
    /** 要显示的文本 */
    private String text;
    
    /** 文本显示在控件正上方的距离的偏移量 */
    private float textOffset;

    TextSprite(Block place) {
        super(place);
        text = place.getLayout().getText();
        OptionalData wd = place.getMeta();

        // This reads the height set by the base constructor, before it is overwritten below. For
        // example, a height of 100 with a count of 150 gives an offset of 150.
        textOffset = height;
        if (wd != null && wd.hasCount()) {
            textOffset = (wd.getCount() / 100f) * height;
        }
        // Setting height after the offset is computed means the text position uses the frame's
        // real height, while collisions use 480.
        height = 480;
    }

    @Override
    final void onUpdate(OverlayLayer layer) {
        super.onUpdate(layer);
    }

    @Override
    final void draw(Canvas canvas, Viewport viewport) {
    	float x = this.x - viewport.scrollX;
        float y = this.y - viewport.scrollY;
        if (frames != null) {
            // Frames are drawn in reverse order, so frame 0 is painted last and appears on top.
            for (int i = (frames.length - 1); i >= 0; i--) {
                AnimatedSprite f = frames[i];
                if (f != null) {
                    f.draw(canvas, x, y);
                }
            }
        }
        // 根据精灵更新文本行的位置
        y -= textOffset;
        // 当可以显示文本时，绘制提示文本。
        if (text != null)
            TextStyle.drawTextAt(canvas, text, x, y, textStyle);
    }
}

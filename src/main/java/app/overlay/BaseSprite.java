/*
 * Builds an on-screen sprite from a Block layout record and gives subclasses shared frame, motion
 * and collision handling. The constructor loads one AnimatedSprite per palette id, takes the
 * height from the first frame, and sets the position and the optional scale, tone and alpha from
 * the block. Each update advances every frame and then steps the current Motion controller, which
 * is ended and cleared once step() reports completion. setController replaces an existing
 * controller only when that controller reports isInstant. moveTo retargets an existing MoveTo in
 * place instead of replacing it. After release() the frames array is null, and every frame loop
 * checks for that.
 */
package app.overlay;

import android.graphics.Canvas;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.template.SafeTemplateLoader;
import com.data.option.OptionalData;
import com.a.records.Block;
import sprite.AnimatedSprite;
import sprite.SpriteData;

/** 游戏内显示的精灵控件的抽象类，它用于定义两者之间的共性。 */
abstract class BaseSprite {
    
    /** 当前精灵的偏移位置 */
    float x, y;

    /** 精灵的矩形的宽度与高度 */
    int width = 60, height;
    
    /** 精灵的布局数据。 */
    Block data = null;

    /** 要输出的精灵切片 */
    AnimatedSprite[] frames;

    /** 设置控件的活动行为。<br>
     * <p>
     * 该对象为 null 时，表示当前的控件没有进行相关的活动。 */
    Motion controller = null;

    /** 精灵构造器。
     * <p>
     * 设置精灵的位置，并初始化精灵切片相关的资源引用。 */
    BaseSprite(Block block) {
        this.data = block;
        short[] cps = block.getPalette();
        // The array matches the palette length, and a slot stays null wherever the load returns
        // null, so every loop over frames skips null entries.
        frames = new AnimatedSprite[cps.length];
        for (int i = 0; i < cps.length; i++) {
            // 在搜索到的有效的位图 ID 时，才构建可分割的精灵对象。
            SpriteData sprite = SafeTemplateLoader.loadSafely(cps[i]);
            if (sprite != null) {
                frames[i] = new AnimatedSprite(sprite);
                // 第一个切片决定控件的高度。
                if (i == 0) {
                    // The height is set only when palette entry 0 loads; if it fails, height stays
                    // 0 while width keeps its fixed 60.
                    this.height = sprite.getFlags();
                }
            }
        }
        // 特定深度的精灵在水平方向上偏移 270，其余直接使用布局对象提供的 X 坐标值。
        int characterId = InventoryManager.INSTANCE.character.getId();
        if ((block.getDepth() == 1 && block.getShape().getId() == characterId) || //
                block.getDepth() == 32) {
            // For example, a block with code 400 that matches either condition is placed at x =
            // 130.
            x = block.getCode() - 270;
        } else {
            x = block.getCode();
        }
        y = block.getValue();
        // 设置控件的基本属性。
        if (block.hasMeta()) {
            OptionalData bd = block.getMeta();
            if (bd.hasCount()) {
                // 设置基本的放缩百分比
                for (AnimatedSprite f : frames) {
                    if (f != null) {
                        // The meta count is a percentage: a count of 150 gives a scale of 1.5f on
                        // every loaded frame.
                        f.setScale(bd.getCount() / 100f);
                    }
                }
            }
            // 设置色调
            if (bd.hasData()) {
                for (AnimatedSprite f : frames) {
                    if (f != null) {
                        f.setColorTone(bd.getData());
                    }
                }
            }
            // 设置透明度
            if (bd.hasLevel()) {
                for (int j = 0; j < frames.length; j++) {
                    AnimatedSprite mf = frames[j];
                    if (mf != null) {
                        // The level is also a percentage, so a level of 50 gives an alpha of 0.5f.
                        mf.setAlpha(bd.getLevel() / 100f);
                    }
                }
            }
        }
    }

    /**
     * This clears the layout data and frames; setFrame, setFlip and onUpdate then skip their frame
     * loops because frames is null.
     */
    void release() {
        data = null;
        int i;
        if (frames != null) {
            for (i = 0; i < frames.length; i++) {
                AnimatedSprite f = frames[i];
                if (f != null) {
                    f.release();
                }
            }
            frames = null;
        }
    }

    abstract void draw(Canvas canvas, Viewport viewport);

    /** 设置精灵“指定”播放当前偏移量的动画。 */
    final void setFrame(final byte fid) {
        if (frames != null) {
            for (AnimatedSprite f : frames) {
                if (f != null) {
                    f.setSpriteIndex(fid);
                }
            }
        }
    }

    void onUpdate(OverlayLayer layer) {
        if (frames != null) {
            for (AnimatedSprite f : frames) {
                if (f != null) {
                    f.update();
                }
            }
        }
        // 若有控制器存在，则激活它。
        if (controller != null && controller.step()) {
            // A controller that reports completion is ended and dropped, so later updates do not
            // step it again.
            if (controller != null) {
                controller.end();
            }
            controller = null;
        }
    }

    /** 设置当前控件动画的反转状态。 */
    final void setFlip(boolean f) {
        if (frames != null) {
            for (AnimatedSprite s : frames) {
                if (s != null) {
                    s.setReversed(f);
                }
            }
        }
    }

    /** 通用型精灵移动方法。
     * <p>
     * 若精灵需要移动至某位置，则调用该函数，指定具体的参数。若控件的位置没有变化，
     * 则不触发该函数。 */
    final boolean moveTo(final int x, final int y, final ActionListener listener) {
        boolean activated;
        // The int target is compared with the float position, so only an exact match counts as
        // already in place and returns false.
        if (x != this.x || y != this.y) {
            // A running MoveTo is retargeted directly, bypassing the isInstant check in
            // setController, so this branch always reports success.
            if (controller == null || !(controller instanceof MoveTo)) {
                activated = setController(new MoveTo(this, x, y, listener));
            } else {
                MoveTo mt = (MoveTo) controller;
                mt.setListener(listener);
                mt.setTarget(x, y);
                activated = true;
            }
        } else {
            activated = false;
        }
        return activated;
    }

    /** 判断是否存在碰撞。
     * <p>
     * 若给出的精灵对象为空，则一定不会发生碰撞；若两者矩形重叠，则发生碰撞。 */
    final boolean collidesWith(final BaseSprite sprite) {
        if (sprite == null)
            return false;
        // The test compares centre distance against half the summed sizes, using integer halving:
        // two 60-wide sprites collide when dx is 59 but not when it is 60.
        if (Math.abs(sprite.x - this.x) >= (this.width + sprite.width) >> 1)
            return false;
        if (Math.abs(sprite.y - this.y) >= (this.height + sprite.height) >> 1)
            return false;
        return true;
    }

    /** 辅助动画的设置方法。 */
    final boolean setController(Motion controller) {
        if (this.controller != null) {
            // 若已有控制层，则判断当前的控制层能否做出改变。
            if (this.controller.isInstant()) {
                // An instant controller is ended before it is replaced; a non-instant one blocks
                // the change, so the new controller is never begun and false is returned.
                this.controller.end();
            } else {
                // 不能改变时，则直接返回。
                return false;
            }
        }
        // 若传入的值为空，则不做进一步处理了。
        this.controller = controller;
        // Passing null clears the current controller and still returns true.
        if (this.controller != null) {
            this.controller.begin();
        }
        // 若给出的是一个有效的移动命令，则返回成功
        return true;
    }

}

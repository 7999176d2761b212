/*
 * Draws the battle scene each frame: the map layer through a viewport, then at most one
 * full-screen fill, then the effects held by EffectManager, inside one canvas save and restore.
 * The constructor registers the renderer as EffectManager's panel, which ActionQueue and
 * ActionRunner use to set the tint, flash, blink and offset flags that draw reads. A header level
 * above 0 also starts a background sound. The static methods pass straight through to
 * EffectManager.
 */
package app.battle.flow;

import android.graphics.Canvas;
import android.graphics.Paint;
import app.game.SoundIds;
import app.hud.BattleScreen;
import app.overlay.Viewport;
import app.map.render.MapLayer;
import com.data.frame.Frame;
import com.a.records.Header;
import mapp.access.GameLoop;
import mapp.tools.SoundPlayer;

public final class BattleRenderer {
    private MapLayer sprite;
    private Viewport viewport = null;
    private byte mode;
    private boolean tinted;
    private int color;
    private boolean flashing;
    private boolean blinking;
    private boolean needsOffset;
    private byte blinkCount;
    /**
     * Next entry of flashColors; it is kept when flashing is switched off early, so the next flash
     * resumes from there.
     */
    private byte flashIndex;
    // Fade-to-black overlay colours, one per frame
    private static final int[] flashColors = new int[]{150994944, 150994944, -1459617792, -1459617792, -1191182336, -922746880, -654311424, -536870912, -201326592, -16777216};
    BattleScreen listener;
    /**
     * Shared by all renderers, with the anti-alias flag set.
     */
    public static Paint paint = new Paint(1);

    public BattleRenderer(Header header, Frame frame) {
        this.sprite = MapLayer.load(header.getLength());
        short[] indices = header.getIndices();
        this.viewport = new Viewport(GameLoop.getInstance().getScreenWidth(), GameLoop.getInstance().getScreenHeight());
        this.viewport.setMap(this.sprite);
        // Without indices the view starts scrolled to 0.
        this.viewport.setScrollX(indices != null ? indices[0] : 0);
        EffectManager.getInstance().panel = this;
        EffectManager.getInstance().setSceneData(frame);
        int level = header.getLevel();
        this.mode = (byte) level;
        // Level 0 plays no sound; level n plays SoundIds.ids[n - 1], so level 1 uses the first id.
        if (level > 0) {
            SoundPlayer.instance.volume = 0.4F;
            SoundPlayer player = SoundPlayer.instance;
            int[] soundIds = SoundIds.ids;
            level -= 1;
            player.setSource(soundIds[level], true);
        }

    }

    public static void prepare() {
    }

    public static void checkScene() {
        EffectManager.getInstance().checkSceneData();
    }

    public static void resetEffects() {
        EffectManager.getInstance();
        EffectManager.clearEffectCache();
    }

    public static void finish() {
    }

    public static void startEffects() {
        EffectManager.getInstance().start();
    }

    public static void loadScene() {
        EffectManager.getInstance().loadScene();
    }

    public static void updateEffects() {
        EffectManager.getInstance().update();
    }

    public final byte getMode() {
        return this.mode;
    }

    /**
     * A colour of 0 turns the tint off.
     */
    public final void setColor(int color) {
        this.color = color;
        if (this.color != 0) {
            this.tinted = true;
        } else {
            this.tinted = false;
        }

    }

    public final void setListener(BattleScreen listener) {
        this.listener = listener;
    }

    public final void draw(Canvas canvas) {
        canvas.save();
        // restore undoes the shift and the flag is cleared here, so the shift lasts a single
        // frame.
        if (this.needsOffset) {
            canvas.translate(-2.0F, -2.0F);
            this.needsOffset = false;
        }

        this.sprite.draw(canvas, this.viewport);
        // Flash takes priority over blink and tint; a blink requested meanwhile stays set and
        // plays once the ten flash frames are done.
        if (this.flashing) {
            paint.setColor(flashColors[this.flashIndex]);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0.0F, 0.0F, 854.0F, 480.0F, paint);
            if (this.flashIndex < flashColors.length - 1) {
                ++this.flashIndex;
            } else {
                this.flashing = false;
                this.flashIndex = 0;
            }
        } else if (this.blinking) {
            // Alternates red and white for six frames
            if (this.blinkCount % 2 == 0) {
                paint.setColor(-65536);
            } else {
                paint.setColor(-1);
            }

            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0.0F, 0.0F, 854.0F, 480.0F, paint);
            ++this.blinkCount;
            if (this.blinkCount == 6) {
                this.blinkCount = 0;
                this.blinking = false;
            }
        } else if (this.tinted) {
            paint.setColor(this.color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0.0F, 0.0F, 854.0F, 480.0F, paint);
        }

        EffectManager.getInstance().drawEffects(canvas);
        canvas.restore();
    }

    public final void setFlashing(boolean flashing) {
        this.flashing = flashing;
    }

    public final void requestOffset() {
        this.needsOffset = true;
    }

    public final void startBlink() {
        this.blinking = true;
    }
}

/*
 * Plays a FlagBlock's command sequence on a sprite as its Motion controller. begin() calls
 * advance(), which moves stepIndex from -1 to the next entry and prepares it through setStep. Each
 * call to step() then runs the current entry by its index: 1 walks toward a target, 2 dispatches
 * the indices, 3 sends request 12288 and passes the rest of the sequence to the owning layer, 4
 * checks collisions, and 5 starts the action queue. step() returns true once no entry is left, and
 * also right after step 3, which tells the sprite to end and drop this mover. The HUD's auto mode
 * is on while a walk step is active.
 */
package app.overlay;

import app.bus.ScreenStack;
import app.game.PacketDispatcher;
import app.guide.ActionQueue;
import app.hud.MainHud;
import app.io.Packet;
import com.a.records.Header;
import com.app.records.FlagBlock;
import com.app.records.IndexRecord;
import mapp.access.GameLoop;

/** 动画精灵的移动者，用于维护动画的播放过程。 */
final class SpriteMover implements Motion {
    
    /** 当前执行的动画命令序列。 */
    private FlagBlock sequence = null;

    /** 已执行的精灵命令索引。 */
    private short stepIndex = -1;
    
    /**
     * This is null both before begin() and after the last entry; step() treats null as finished.
     */
    private IndexRecord currentStep = null;

    /** 绑定的精灵 */
    private BaseSprite sprite = null;

    /** 持有该精灵的图层 */
    private OverlayLayer owner;

    /** 每次更新时的移动步长 */
    private float stepX;
    private float stepY;

    /**
     * These are the target coordinates for a walk step, taken from the entry's indices 0 and 1.
     */
    private int targetX, targetY;

    /**
     * Nothing runs at construction; the sprite must install this mover as its controller so that
     * begin() loads the first entry.
     */
    SpriteMover(ChatOverlay sprite, FlagBlock sequence, final OverlayLayer owner) {
        this.owner = owner;
        this.sequence = sequence;
        this.sprite = sprite;
    }

    /** 设置下一次执行的移动命令。 */
    private void setStep(final IndexRecord step) {
        // When leaving a walk step, the sprite goes back to frame 0 before the next entry is set
        // up.
        if (currentStep != null && currentStep.getIndex() == 1)
            sprite.setFrame((byte) 0);

        currentStep = step;

        if (currentStep != null) {
            switch (currentStep.getIndex()) {
            case 1: {
                // 更新 HUD 的视图状态。
                if (MainHud.getInstance().isShown())
                    MainHud.getInstance().setAutoEnabled(true);
                // 设置动画播放状态。
                sprite.setFrame((byte) 1);
                // 记录目标坐标
                targetX = currentStep.getIndices()[0];
                targetY = currentStep.getIndices()[1];
                // 这时要判断是否播放反转动画。
                if (targetX != sprite.x)
                    sprite.setFlip(targetX < sprite.x);
                // 生成偏移指标，每次更新移动 8 个单位。
                float deltaX = (targetX - sprite.x);
                float deltaY = (targetY - sprite.y);
                // The delta is normalised to a length of 8. For example, going from (0,0) to
                // (30,40) gives a distance of 50, stepX 4.8 and stepY 6.4. When the target equals
                // the position, these values are not finite, but step() sees a zero distance and
                // advances before using them.
                double invDistance = 1.0 / Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
                stepX = (float) (deltaX * 8.0F * invDistance);
                stepY = (float) (8.0F * deltaY * invDistance);
            }
            // Only index 1 needs setup; all other commands do their work in step().
            default: {}
            }
        }
    }

    /** 执行下一个命令。 */
    private void advance() {
        IndexRecord[] items = sequence.getEntries();
        stepIndex++;

        // Running past the last entry sets the current step to null, so the next step() returns
        // finished.
        if (stepIndex < items.length)
            setStep(items[stepIndex]);
        else
            setStep(null);
    }

    /**
     * If the sequence's visible flag is true, setController may end this mover and replace it.
     */
    @Override
    public final boolean isInstant() {
        // 由命令序列的标志决定该动作能否被替换。
        return sequence.getVisible();
    }

    @Override
    public final void begin() {
        advance();
    }

    @Override
    public final void end() {
        // Ending the mover turns the HUD's auto mode back off when the HUD is shown.
        if (MainHud.getInstance().isShown())
            MainHud.getInstance().setAutoEnabled(false);
    }

    @Override
    public final boolean step() {
        boolean finished = false;
        if (currentStep != null) {
            switch (currentStep.getIndex()) {
            case 1: {

                float distX = (targetX - sprite.x);
                float distY = (targetY - sprite.y);

                // 已到达目标，执行下一个命令。
                if (distX == 0 && distY == 0) {
                    // Arrival advances to the next step within the same update, without moving. Auto
                    // mode goes off first, so a next move step turns it on again.
                    if (MainHud.getInstance().isShown())
                        MainHud.getInstance().setAutoEnabled(false);
                    advance();
                    break;
                }

                // When the remaining distance is smaller than one step, the sprite snaps to the
                // target, so it lands exactly there. For example, x 0, target 10, step 8 gives 8
                // and then 10. The next update then sees zero distance and advances.
                if (Math.abs(distX) < Math.abs(stepX))
                    sprite.x = targetX;
                else
                    sprite.x += stepX;
                if (Math.abs(distY) < Math.abs(stepY))
                    sprite.y = targetY;
                else
                    sprite.y += stepY;
                break;
            }
            case 2: {
                // The whole index array is passed to the dispatcher, and the sequence moves on
                // within the same update.
                PacketDispatcher.instance.dispatch(currentStep.getIndices());
                assert false;
                advance();
                break;
            }
            case 3: {
                ScreenStack.getInstance().getLayer().setPair((short) 12288, (short) 12289);

                Packet pkt = Packet.newRequest((short) 12288);
                Header cip = new Header();
                cip.setId(currentStep.getIndices()[0]);
                cip.flagIdSet();
                pkt.setPayload(cip);

                GameLoop.getInstance().sendRequest(pkt);
                // 这时缓存后续的未执行命令。
                IndexRecord[] recs = sequence.getEntries();
                // The entries after this one are copied into a new FlagBlock. For example, with 5
                // entries and stepIndex 2, off is 3 and len is 2, so entries 3 and 4 are copied.
                // When this is the last entry, len is 0 and nothing is handed over.
                int off = stepIndex + 1;
                int len = recs.length - off;
                FlagBlock p;
                if (len <= 0) {
                    p = null;
                } else {
                    p = new FlagBlock();
                    IndexRecord[] cs = new IndexRecord[len];
                    System.arraycopy(recs, off, cs, 0, len);
                    p.setEntries(cs);
                    p.setEnabled(sequence.getEnabled());
                    p.setVisible(sequence.getVisible());
                }
                // 若待播放的动画不为空，则将值传给持有者。
                if (p != null) {
                    PendingHolder holder = new PendingHolder();
                    holder.setPending(p);
                    owner.setPendingHolder(holder);
                }
                // Returning true finishes this mover at once; any remaining entries continue only
                // through the pending holder given to the owner.
                return true;
            }
            case 4: {
                // The collision check runs on the owning layer, and the sequence then moves on in
                // the same update.
                owner.checkCollisions();
                advance();
                break;
            }
            case 5: {
                // The entry's indices start the action queue, and the next entry is loaded in the
                // same update.
                ActionQueue.getInstance().start(currentStep.getIndices());
                advance();
                break;
            }
            default:
                break;
            }
        } else {
            finished = true;
        }
        return finished;
    }
}

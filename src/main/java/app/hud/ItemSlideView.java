/*
 * Shows a singleton strip with an item icon and a coloured name that slides in from the right
 * edge, stays for a while, then slides out. showItem resets the animation state and fills the
 * widgets. Each later onEnter call advances a four-phase state machine: the waits count down by
 * the frame's elapsed milliseconds, and the slides move a fixed 25 pixels per call. When the strip
 * is back at the edge, the page closes itself.
 */
package app.hud;

import app.template.ResourcePaths;
import app.game.ui.handlers.ItemDescriptions;
import com.a.text.MetadataBundle;
import app.bus.ScreenStack;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import mapp.access.GameLoop;

public final class ItemSlideView extends Page {
    private static ItemSlideView instance;
    /**
     * Animation phase, 0 to 3, driven by onEnter.
     */
    private byte state;
    /**
     * Countdown in milliseconds for phases 0 and 2. It is a short, which still holds the 3000 used
     * for the hold phase.
     */
    private short timer;
    /**
     * Pixels the strip has moved left from the screen edge, from 0 to 200.
     */
    private int slideOffset;
    private Background itemGrid;
    private LabelWidget nameLabel;

    private ItemSlideView() {
        this.load("112.ud");
        // Starts just past the right edge, so nothing shows until the slide begins.
        this.setPosition(GameLoop.getInstance().getScreenWidth(), 125);
        this.itemGrid = (Background) this.findChild("item_grid");
        this.nameLabel = (LabelWidget) this.findChild("lab_name");
    }

    public static final ItemSlideView getInstance() {
        if (instance == null) {
            instance = new ItemSlideView();
        }
        return instance;
    }

    /**
     * Calling this again during an animation restarts it, because state, offset, position and
     * timer are all reset. The page is opened only when it is not already attached, so it is not
     * pushed twice.
     */
    public final void showItem(MetadataBundle bundle) {
        this.state = 0;
        this.slideOffset = 0;
        this.setPosition(GameLoop.getInstance().getScreenWidth(), 125);
        this.timer = 100;
        this.setInsets(GameLoop.getInstance().getScreenWidth(), 125, 0, 0);
        this.setAlignment(HAlign.Left, VAlign.Top);
        if (!this.isAttached()) {
            ScreenStack.getInstance().open(this);
        }
        SpriteSkin skin = (SpriteSkin) this.itemGrid.getSkin();
        // Image slot 6 of the grid skin holds the item icon, and the old image is removed before
        // the new path is added.
        skin.removeImage(6);
        skin.putImage(6, ResourcePaths.getPath((byte) 0, bundle.getPayload().getDepth()));
        // The colour is looked up in ItemDescriptions.colors by resetDepth(), so that value must
        // be a valid index.
        this.nameLabel.setColor(ItemDescriptions.colors[bundle.getPayload().resetDepth()]);
        this.nameLabel.setText(bundle.getPayload().getTitle());
    }

    @Override
    protected final void onEnter() {
        super.onEnter();
        // 0: short delay, 1: slide in, 2: hold, 3: slide out and close
        switch (this.state) {
            case 0:
                // The timer may drop below zero. The next call then sees a value that is not
                // positive and moves on.
                if (this.timer > 0) {
                    this.timer = (short) (this.timer - GameLoop.getInstance().getElapsedMillis());
                    return;
                }
                // The break ends this call, so the new phase starts running on the next call.
                this.state = 1;
                break;
            case 1:
                // Example: starting from 0, the offset reaches 200 after eight calls. The ninth
                // call sees 200, pins it there and starts a 3000 ms hold.
                if (this.slideOffset < 200) {
                    this.slideOffset += 25;
                } else {
                    this.slideOffset = 200;
                    this.state = 2;
                    this.timer = 3000;
                }
                this.setPosition(GameLoop.getInstance().getScreenWidth() - this.slideOffset, 125);
                return;
            case 2:
                if (this.timer > 0) {
                    this.timer = (short) (this.timer - GameLoop.getInstance().getElapsedMillis());
                    return;
                }
                this.state = 3;
                break;
            case 3:
                // Sliding back out takes eight calls to reach 0. The call after that places the
                // strip at the edge and closes the page.
                if (this.slideOffset > 0) {
                    this.slideOffset -= 25;
                    this.setPosition(GameLoop.getInstance().getScreenWidth() - this.slideOffset, 125);
                    return;
                } else {
                    this.setPosition(GameLoop.getInstance().getScreenWidth() - this.slideOffset, 125);
                    ScreenStack.getInstance().close(this);
                    return;
                }
        }
    }
}

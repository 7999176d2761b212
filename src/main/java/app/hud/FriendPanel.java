/*
 * Builds a singleton popup for one player, with four buttons wired to listeners that each read
 * that player back from the panel's tag. setFrame fills the labels and icon from a Block's
 * ExtendedInfo, stores that info as the tag, places the popup beside a point and pushes it as the
 * top view. Each of the four listeners then sends a request or opens a window and clears the top
 * view, so every press also closes the popup.
 */
package app.hud;

import app.game.StatusManager;
import com.app.part.ExtendedInfo;
import com.a.records.Block;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import app.bus.ScreenStack;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.SpriteButton;
import mapp.access.GameLoop;

public final class FriendPanel extends Page {
    private static FriendPanel instance;
    /**
     * Static and public, and set to true each time setFrame shows the popup.
     */
    public static boolean popupShown;
    private Background iconView;
    private LabelWidget nameLabel;
    private LabelWidget levelLabel;
    private SpriteButton addButton;
    private SpriteButton viewButton;
    private SpriteButton joinButton;
    private SpriteButton talkButton;
    /**
     * Each listener is built once and keeps a reference to this panel, so at press time it reads
     * whatever tag setFrame stored last.
     */
    private final ActionListener addFriendListener = new AddFriendListener(this);
    private final ActionListener joinListener = new JoinGroupListener(this);
    private final ActionListener viewListener = new ViewDetailListener(this);
    private final ActionListener talkListener = new TalkListener(this);

    private FriendPanel() {
        // The child lookups below cast by name, so the layout must contain these widgets with
        // matching types, or the casts and setPressAction calls fail.
        this.load("115.ud");
        this.iconView = (Background) this.findChild("item_icon");
        this.nameLabel = (LabelWidget) this.findChild("lab_name");
        this.levelLabel = (LabelWidget) this.findChild("lab_lv");
        this.addButton = (SpriteButton) this.findChild("btn_friend");
        this.addButton.setPressAction(this.addFriendListener);
        this.viewButton = (SpriteButton) this.findChild("btn_view");
        this.viewButton.setPressAction(this.viewListener);
        this.joinButton = (SpriteButton) this.findChild("btn_join");
        this.joinButton.setPressAction(this.joinListener);
        this.talkButton = (SpriteButton) this.findChild("btn_talk");
        this.talkButton.setPressAction(this.talkListener);
    }

    public static final FriendPanel getInstance() {
        if (instance == null) {
            instance = new FriendPanel();
        }
        return instance;
    }

    /**
     * block.getShape() must not be null, since every label and the tag come from it. The level
     * label is a localized prefix with the rank appended as an int, and the icon animation is
     * chosen by info.getLevel().
     */
    public final void setFrame(int x, int y, Block block) {
        ExtendedInfo info = block.getShape();
        this.setTag(info);
        this.nameLabel.setText(info.getTitle());
        this.levelLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.gamePartners_title3) + (int) info.getRank());
        SpriteSkin iconSkin = (SpriteSkin) this.iconView.getSkin();
        iconSkin.setAnimation(info.getLevel());
        // Place the panel to the right of the point, or to its left when it would leave the screen
        if (x + 50 + this.width > GameLoop.getInstance().getScreenWidth()) {
            // Example: screen 800 wide, panel 200 wide, x = 600. 600 + 50 + 200 = 850 > 800, so x
            // becomes 600 - 250 = 350 and the panel ends 50 short of the point.
            x -= 50 + this.width;
        } else {
            x += 50;
        }
        // Subtracting the panel height puts its bottom edge at y.
        this.setPosition(x, y - this.height);
        ScreenStack.getInstance().dispatchEvent(new FlagResetListener(this));
        ScreenStack.getInstance().setTopView(this);
        popupShown = true;
        // Button states are set again on every call because the singleton keeps the previous
        // player's settings. Join needs status 16 to be active and a positive getEnd(), which is
        // the value JoinGroupListener sends.
        this.addButton.setEnabled(StatusManager.instance.isStatusActive(15));
        this.joinButton.setEnabled(StatusManager.instance.isStatusActive(16));
        if (this.joinButton.isEnabled()) {
            this.joinButton.setEnabled(info.getEnd() > 0);
        }
    }
}

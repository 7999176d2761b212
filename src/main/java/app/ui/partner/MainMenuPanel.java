/*
 * Shows a single shared popup panel with a name label and wrapped markup text beside a point on
 * screen. The constructor loads the layout, hides the six sprite buttons and drops their press
 * actions, and makes a press on the panel clear the top view. showLabel fills the label and text
 * from a config block, offsets the position by the requested alignment, pulls the panel back
 * inside the screen, and then sets it as the screen stack's top view.
 */
package app.ui.partner;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.ui.handlers.ItemDescriptions;
import app.markup.MarkupTextRenderer;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;
import com.app.part.ConfigBlock;
import mapp.access.GameLoop;
import ui.text.HAlign;
import ui.text.VAlign;

public final class MainMenuPanel extends Page {
    /**
     * Created lazily by obtain and never reset in this file, so every call reuses the same panel.
     */
    private static MainMenuPanel instance;
    private VerticalPanel menuView;

    private MainMenuPanel() {
        super();
        load("41.ud");
        setLocked(true);
        for (int i = 0; i < 3; i++) {
            SpriteButton btn = (SpriteButton) findChild("btn_3_" + (i + 1));
            btn.setVisible(false);
            btn.setPressAction((ActionListener) null);
        }
        for (int i = 0; i < 2; i++) {
            SpriteButton btn = (SpriteButton) findChild("btn_2_" + (i + 1));
            btn.setVisible(false);
            btn.setPressAction((ActionListener) null);
        }
        SpriteButton btn = (SpriteButton) findChild("btn_1_1");
        btn.setVisible(false);
        btn.setPressAction((ActionListener) null);
        menuView = (VerticalPanel) findChild("lview");
        setPressAction(new CloseMenuListener(this));
    }

    public static MainMenuPanel obtain() {
        if (instance == null) {
            instance = new MainMenuPanel();
        }
        return instance;
    }

    public final void showLabel(ConfigBlock cfg, int x, int y, HAlign hAlign, VAlign vAlign) {
        LabelWidget nameLabel = (LabelWidget) findChild("lab_name");
        // Earlier text is removed first. Without this, each call would stack another rich text
        // under the previous one.
        menuView.removeAllChildren();
        nameLabel.setColor(ItemDescriptions.colors[2]);
        nameLabel.setText(cfg.getName());
        String configText = cfg.getLabel();
        // The height is measured at the view's current width, so the rich text gets enough height
        // for all of its wrapped lines.
        MarkupTextRenderer renderer = new MarkupTextRenderer(configText, -1, 16);
        RichText richText = new RichText(renderer);
        int viewW;
        int viewH;
        viewW = menuView.getWidth();
        viewH = renderer.measureWrappedHeight(viewW);
        richText.setSize(viewW, viewH);
        menuView.addChild(richText);
        richText.setText(configText);
        int menuH = getHeight();
        int menuW = getWidth();
        int posX = x;
        int posY = y;
        // Right subtracts the full panel width and Center subtracts half. With x 200 and width 160,
        // Center gives 120 and Right gives 40.
        switch (hAlign) {
            case Left:
                break;
            case Right:
                posX -= menuW;
                break;
            case Center:
                posX -= menuW / 2;
                break;
        }
        // Vertical alignment follows the same rule. Bottom subtracts the panel height and Center
        // subtracts half of it.
        switch (vAlign) {
            case Top:
                break;
            case Bottom:
                posY -= menuH;
                break;
            case Center:
                posY -= menuH / 2;
                break;
        }
        // Keep the panel inside the screen
        if (x + menuW > GameLoop.getInstance().getScreenWidth()) {
            // The overflow test uses the caller's x before alignment. When it trips, the panel is
            // placed 15 pixels in from the right edge. Example: with screen width 800, panel width
            // 160 and x 700, the sum 860 exceeds 800, so posX becomes 625.
            posX = GameLoop.getInstance().getScreenWidth() - 15 - menuW;
        }
        if (y + menuH > GameLoop.getInstance().getScreenHeight()) {
            // The vertical check follows the same rule against the screen height.
            posY = GameLoop.getInstance().getScreenHeight() - 15 - menuH;
        }
        setPosition(posX, posY);
        ScreenStack.getInstance().setTopView(instance);
    }
}

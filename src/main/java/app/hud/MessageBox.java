/*
 * Shows a singleton centred box, 360 wide, with wrapped rich text and a single OK button.
 * showMessage rebuilds the content on each call, sizes the box to the text with a minimum height
 * of 210, and clears pendingCallback. OkClickListener runs and clears that callback when OK is
 * pressed, then closes the box. canDrag triggers the same OK action, so a drag also dismisses the
 * box.
 */
package app.hud;

import com.tx.wxii_project.R;
import app.events.ActionListener;
import app.markup.MarkupTextRenderer;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.RoundRectSkin;
import app.ui.Background;
import app.ui.FrameWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import mapp.access.GameLoop;

public final class MessageBox extends Page {
    private static MessageBox instance;
    /**
     * Run once by OkClickListener and then cleared. showMessage sets it to null, so a callback
     * only takes effect if it is assigned after showMessage.
     */
    ActionListener pendingCallback;
    private Background contentPanel;
    private FrameWidget messageContainer;
    private final ActionListener okListener = new OkClickListener(this);

    private MessageBox() {
        this.setWidth(360);
        this.setAlignment(HAlign.Center, VAlign.Center);
        this.contentPanel = new Background();
        this.contentPanel.setWidth(360);
        RoundRectSkin skin = new RoundRectSkin(-3959248, -436207616, 5);
        // The skin is loaded before it is applied to the background panel.
        skin.load();
        this.contentPanel.setStyle(skin);
        this.addChild(this.contentPanel);
        this.messageContainer = new FrameWidget();
        this.messageContainer.setWidth(320);
        // The 20 px left offset centres the 320 px content inside the 360 px panel.
        this.messageContainer.setPosition(20, 12);
        this.addChild(this.messageContainer);
    }

    public static MessageBox getInstance() {
        if (instance == null) {
            instance = new MessageBox();
        }
        return instance;
    }

    @Override
    public final boolean canDrag() {
        // Dragging counts as pressing OK. This null event is why OkClickListener checks the event
        // before completing it.
        this.okListener.onAction(null, null);
        return true;
    }

    public final void showMessage(String text) {
        // The text and button from the previous message are removed first, because the singleton
        // is reused.
        this.messageContainer.removeAllChildren();
        // The text is wrapped at 320, the container width, so the measured height matches the
        // RichText size set below.
        MarkupTextRenderer markup = new MarkupTextRenderer(text, -1, 18);
        int textHeight = markup.measureWrappedHeight(320);
        RichText richText = new RichText(markup);
        richText.setSize(320, textHeight);
        this.messageContainer.addChild(richText);
        int buttonY;
        // Short text puts the button row at a fixed 144. When the text height plus the 12 top
        // offset, the 36 button height and a 15 margin exceeds 210, the row follows the text
        // instead. Example: a height of 100 gives 163, so the row sits at 154 and the panel is
        // 210. A height of 200 gives 263, so the row sits at 210, the container is 236 and the
        // panel is 266.
        if (textHeight + 12 + 36 + 15 > 210) {
            buttonY = textHeight + 0;
        } else {
            buttonY = 144;
        }
        FrameWidget buttonRow = new FrameWidget();
        buttonRow.setSize(320, 36);
        buttonRow.setPosition(0, buttonY + 10);
        this.messageContainer.addChild(buttonRow);
        SpriteButton okButton = new SpriteButton(2603, 1.0F, 0.73F);
        okButton.setSize(142, 36);
        // 89 centres the 142 px button in the 320 px row: (320 - 142) / 2 = 89.
        okButton.setPosition(89, 0);
        okButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.btn_ok));
        okButton.setHorizontalAlign(HAlign.Center);
        okButton.setVerticalAlign(VAlign.Center);
        okButton.setTextColor(-1);
        okButton.setTextSize(18.0F);
        okButton.setStrokeColor(-8565490);
        okButton.setStrokeWidth((byte) 2);
        okButton.setPressAction(this.okListener);
        buttonRow.addChild(okButton);
        buttonY += 36;
        this.messageContainer.setHeight(buttonY);
        int panelHeight = buttonY + 30;
        // The 210 floor keeps short messages from shrinking the box below its default height.
        if (panelHeight <= 210) {
            panelHeight = 210;
        }
        this.setHeight(panelHeight);
        this.contentPanel.setHeight(panelHeight);
        this.pendingCallback = null;
        this.show();
    }
}

/*
 * Single-instance help popup drawn on a rounded-rect skin. showPage rebuilds its content from one
 * of the markup help texts, sizes the panel to the wrapped text and makes it the screen stack's
 * top view. Starting a drag clears that top view again.
 */
package app.formation.ui;

import app.bus.ScreenStack;
import app.markup.MarkupTextRenderer;
import app.ui.Page;
import app.ui.RichText;
import ui.skin.RoundRectSkin;

public final class FormationHelpPanel extends Page {
    private static FormationHelpPanel instance;
    /**
     * There are two pages of markup, so showPage accepts only index 0 or 1.
     */
    private static final String[] helpTexts = {"@{#FF1efe28}1.\u957f\u6309\u5f1f\u5b50\u5934\u50cf\u8fdb\u884c\u62d6\u52a8\uff0c\u62d6\u52a8\u81f3\u9635\u6cd5\u4e0a\u4efb\u610f\u4f4d\u7f6e\u4e0a\u65b9\u65f6\u4f1a\u6709\u6807\u7ea2\u663e\u793a\uff0c\u653e\u4e0b\u5373\u53ef\u3002@{n}@{#FF1efe28}2.\u4ece\u5de6\u5230\u53f3\u4f9d\u6b21\u4e3a\u9635\u5c3e-\u9635\u4e2d-\u9635\u9996\u3002@{n}@{#FF1efe28}3.\u5f1f\u5b50\u5934\u50cf\u5de6\u4e0a\u89d2\u7684\u6570\u5b57\u5373\u4e3a\u51fa\u624b\u987a\u5e8f\u3002", "@{#FF1efe28}1.\u5f53\u524d\u4f7f\u7528\u7684\u9635\u6cd5\u4fe1\u606f\u4f1a\u663e\u793a\u5728\u5de6\u8fb9\u4ee5\u53ca\u5347\u7ea7\u6240\u9700\u8981\u6d88\u8017\u7684\u6750\u6599\u3002@{n}@{#FF1efe28}2.\u9635\u6cd5\u968f\u7740\u638c\u95e8\u7b49\u7ea7\u7684\u63d0\u9ad8\u4f1a\u9010\u6b65\u5f00\u653e\u3002@{n}@{#FF1efe28}3.\u4e0d\u540c\u7684\u9635\u6cd5\u5c5e\u6027\u504f\u5411\u4e0d\u540c\uff0c\u9009\u62e9\u9002\u5408\u81ea\u5df1\u4f19\u4f34\u7684\u9635\u6cd5\u53bb\u5347\u7ea7\u3002"};

    private FormationHelpPanel() {
        setDrawable(new RoundRectSkin(-3959248, -436207616, 5));
    }

    public static final FormationHelpPanel getInstance() {
        if (instance == null) {
            instance = new FormationHelpPanel();
        }
        return instance;
    }

    public final void showPage(int index) {
        // Children are removed first so repeated calls replace the text instead of piling it up.
        removeAllChildren();
        MarkupTextRenderer renderer = new MarkupTextRenderer(helpTexts[index], -1, 16);
        // Text wraps at 310 px, and the panel adds a 5 px margin on each side, giving a width of
        // 320 and a height of the text height plus 10.
        int height = renderer.measureWrappedHeight(310);
        RichText richText = new RichText(renderer);
        richText.setSize(310, height);
        setSize(320, height + 10);
        richText.setPosition(5, 5);
        addChild(richText);
        // Puts the panel's right edge at x 691, so a 320-wide panel starts at x 371.
        setPosition(691 - width, 52);
        ScreenStack.getInstance().setTopView(this);
    }

    @Override
    public final boolean canDrag() {
        // A drag on the panel dismisses it from the top view while still letting the drag proceed.
        ScreenStack.getInstance().clearTopView();
        return true;
    }
}

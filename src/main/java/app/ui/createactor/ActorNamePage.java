/*
 * Singleton popup that shows one block of markup text on a rounded-rectangle skin. show rebuilds
 * the content on every call and pushes the page as the top view. canDrag clears the top view and
 * reports true.
 */
package app.ui.createactor;

import app.markup.MarkupTextRenderer;
import app.bus.ScreenStack;
import ui.skin.RoundRectSkin;
import app.ui.Page;
import app.ui.RichText;

/**
 * 文本提示弹窗 - 以圆角背景显示一段富文本
 */
public final class ActorNamePage extends Page {

    private static ActorNamePage instance;

    private ActorNamePage() {
        setDrawable(new RoundRectSkin(-1724368324, -1726935281, 5));
    }

    /**
     * 弹窗单例访问
     * @return ActorNamePage 单例
     */
    public static final ActorNamePage getInstance() {
        if (instance == null) {
            instance = new ActorNamePage();
        }
        return instance;
    }

    /**
     * 显示提示弹窗
     * @param promptText 提示文字(富文本)
     */
    public final void show(String promptText) {
        removeAllChildren();
        // Text wraps at 502 pixels and the page adds a 5-pixel margin on each side. For example,
        // text measured 40 high gives a 512 by 50 page with the label at (5, 5).
        int width = 502;
        MarkupTextRenderer renderer = new MarkupTextRenderer(promptText, -16649232, 16);
        int contentHeight = renderer.measureWrappedHeight(width);
        RichText label = new RichText(renderer);
        label.setSize(width, contentHeight);
        setSize(width + 10, 10 + contentHeight);
        label.setPosition(5, 5);
        addChild(label);
        setPosition(170, 60);
        ScreenStack.getInstance().setTopView(this);
    }

    /**
     * 关闭弹窗
     */
    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().clearTopView();
        return true;
    }
}

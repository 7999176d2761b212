/*
 * Builds a singleton rules popup whose markup text holds seven numbered lines joined by line-break
 * markers. The text is wrapped at 400 pixels, measured, and the page is sized 5 pixels larger on
 * each side.
 */
package app.train;

import app.bus.ScreenStack;
import app.markup.MarkupTextRenderer;
import app.ui.Page;
import app.ui.RichText;
import ui.skin.RoundRectSkin;

public final class IntroWindow extends Page {
    public static IntroWindow instance;

    public IntroWindow() {
        setStyle(new RoundRectSkin(-3959248, -436207616, 5));
        MarkupTextRenderer rich = new MarkupTextRenderer("1,每次修炼将会持续不同的时间，修炼完毕洞穴需要时间修复。" + "@{n}" + "2,单修期间不能进行双修，但是可以传功。" + "@{n}" + "3,单修以及传功皆可中途退出界面，双修不可。" + "@{n}" + "4,单修期间陪练的伙伴不能进行传功。" + "@{n}" + "5,传功中的伙伴不能陪同单修，并且每个伙伴只能传功一次。" + "@{n}" + "6,修炼奖励皆为自动发放。" + "@{n}" + "7,双修5阶段礼盒发送完毕之后可继续双修，但需重新开始一轮才能再次发放礼盒。", -1, 16);
        // Measuring before sizing lets the box follow the text: a wrapped height of 300 gives a
        // 410 by 310 page.
        int textHeight = rich.measureWrappedHeight(400);
        RichText text = new RichText(rich);
        text.setSize(400, textHeight);
        setSize(410, textHeight + 10);
        text.setPosition(5, 5);
        addChild(text);
        // Keeps the right edge at x 691; with width 410 the page starts at x 281.
        setPosition(691 - width, 52);
    }

    public static IntroWindow getInstance() {
        if (instance == null) {
            instance = new IntroWindow();
        }
        return instance;
    }

    /**
     * Each drag check clears the screen stack's top view that register() sets, then allows the
     * drag.
     */
    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().clearTopView();
        return true;
    }

    public final void register() {
        ScreenStack.getInstance().setTopView(this);
    }
}

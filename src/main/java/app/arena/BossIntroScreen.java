/*
 * A help popup built once and reused: a rounded panel holding one wrapped rich-text block from a
 * string resource, centred on the screen stack. onOpen puts it on the stack as the top view, and a
 * drag on it clears that view.
 */
package app.arena;

import app.bus.ScreenStack;
import app.markup.MarkupTextRenderer;
import app.ui.Page;
import app.ui.RichText;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import ui.skin.RoundRectSkin;

/**
 * The event's help popup, opened by the arena page's help button; built like the training
 * IntroWindow.
 */
public final class BossIntroScreen extends Page {
    private static BossIntroScreen instance;

    /** The help text, 400 wide with 5 px padding, centred on the screen. */
    private BossIntroScreen() {
        setDrawable(new RoundRectSkin(-3959248, -436207616, 5));
        String text = GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_10);
        MarkupTextRenderer renderer = new MarkupTextRenderer(text, -1, 16);
        RichText richText = new RichText(renderer);
        richText.setSize(400, renderer.measureWrappedHeight(400));
        richText.setPosition(5, 5);
        // The 400 text width plus 5 px padding on each side gives 410; the height adds the same 10
        // to the wrapped text height.
        setSize(410, richText.getHeight() + 10);
        addChild(richText);
        // Uses the final width and height, so it must follow setSize; a stack 810 wide gives x =
        // (810 - 410) / 2 = 200.
        setPosition((ScreenStack.getInstance().getWidth() - width) / 2, (ScreenStack.getInstance().getHeight() - height) / 2);
    }

    public static final BossIntroScreen getInstance() {
        if (instance == null) {
            instance = new BossIntroScreen();
        }
        return instance;
    }

    public final void onOpen() {
        ScreenStack.getInstance().setTopView(this);
    }

    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().clearTopView();
        return true;
    }
}

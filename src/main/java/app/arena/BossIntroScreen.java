package app.arena;

import app.bus.ScreenStack;
import app.markup.MarkupTextRenderer;
import app.ui.Page;
import app.ui.RichText;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import ui.skin.RoundRectSkin;

/**
 * The event's help popup, opened by the arena page's help button; built like FormationHelpPanel.
 */
public final class BossIntroScreen extends Page {
    private static BossIntroScreen instance;

    private BossIntroScreen() {
        setDrawable(new RoundRectSkin(-3959248, -436207616, 5));
    }

    public static final BossIntroScreen getInstance() {
        if (instance == null) {
            instance = new BossIntroScreen();
        }
        return instance;
    }

    /**
     * Lays out the help text, 400 wide with 5 px padding, centred on the screen, as the top view.
     */
    public final void onOpen() {
        removeAllChildren();
        String text = GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_10);
        MarkupTextRenderer renderer = new MarkupTextRenderer(text, -1, 16);
        int height = renderer.measureWrappedHeight(400);
        RichText richText = new RichText(renderer);
        richText.setSize(400, height);
        richText.setPosition(5, 5);
        setSize(410, height + 10);
        addChild(richText);
        setPosition((ScreenStack.getInstance().getWidth() - width) / 2, (ScreenStack.getInstance().getHeight() - height) / 2);
        ScreenStack.getInstance().setTopView(this);
    }

    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().clearTopView();
        return true;
    }
}

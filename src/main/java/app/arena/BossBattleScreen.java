package app.arena;

import android.graphics.Canvas;
import app.dispatch.touch.TouchEvent;
import app.overlay.NavigationLayer;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import app.ui.SpriteButton;
import com.app.chunk.CompositeRecord;
import com.app.chunk.FlagRecord;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

/**
 * The HUD over the world-boss map that NavigationLayer draws (layout 93.ud). It shows the boss's
 * name and hit points, the count, auto-fight mark, tip and level of the guidance record (0xB910),
 * and passes taps on the map to the layer. LoadingPanel opens it through advance() once the map
 * is loaded.
 */
public final class BossBattleScreen extends Page {
    private static BossBattleScreen instance;
    private final LabelWidget nameLabel;
    private final ProgressImage hpBar;
    private final LabelWidget countLabel;
    private final LabelWidget autoLabel;
    private final LabelWidget tipLabel;
    private final SpriteButton levelButton;
    /** The boss's hit points as shown; rolling damage digits lower it, each finished roll sets it. */
    int hp;

    private BossBattleScreen() {
        load("93.ud");
        nameLabel = (LabelWidget) findChild("lab_name");
        hpBar = (ProgressImage) findChild("bar_hp");
        countLabel = (LabelWidget) findChild("lab_count");
        autoLabel = (LabelWidget) findChild("lab_auto");
        tipLabel = (LabelWidget) findChild("lab_tip");
        levelButton = (SpriteButton) findChild("btn_level");
    }

    public static final BossBattleScreen getInstance() {
        if (instance == null) {
            instance = new BossBattleScreen();
        }
        return instance;
    }

    /**
     * Opens the HUD on the loaded map: the boss record the map came with gives the name, the hit
     * points (depth) and their total (weight); the guidance record gives the rest.
     */
    public final void advance() {
        CompositeRecord boss = NavigationLayer.getInstance().getRouteRequest();
        if (boss != null) {
            nameLabel.setText(boss.getTitle());
            hpBar.setTotal(boss.getWeight());
            setHp(boss.getDepth());
        }
        show();
        relayout();
        updateAutoFight();
        addTip();
        FlagRecord guidance = NavigationLayer.getInstance().getGuidance();
        updateButtons(guidance != null ? guidance.getLevel() : 0);
    }

    /**
     * Keeps a tap's x on the screen, so the marker is never sent past either edge of the view.
     */
    public final int capValue(int x) {
        int max = GameLoop.getInstance().getScreenWidth() - 1;
        return x < 0 ? 0 : (x > max ? max : x);
    }

    /**
     * Idle while shown and the guidance mode is 0; any other mode is a wait, during which the
     * marker is not walked to the boss.
     */
    public final boolean isIdle() {
        FlagRecord guidance = NavigationLayer.getInstance().getGuidance();
        return isShown() && (guidance == null || guidance.getMode() == 0);
    }

    /** Shows the guidance count. */
    public final void relayout() {
        FlagRecord guidance = NavigationLayer.getInstance().getGuidance();
        countLabel.setText(guidance != null ? String.valueOf(guidance.getCount()) : null);
    }

    /** The auto-fight mark shows while guidance is enabled. */
    public final void updateAutoFight() {
        FlagRecord guidance = NavigationLayer.getInstance().getGuidance();
        autoLabel.setVisible(guidance != null && guidance.getEnabled());
    }

    /** A mode other than 0 shows the waiting tip. */
    public final void addTip() {
        boolean waiting = !isIdle() && isShown();
        tipLabel.setVisible(waiting);
        if (waiting) {
            tipLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_9));
        }
    }

    public final void updateButtons(int level) {
        levelButton.setText("Lv." + level);
    }

    /** Sets the hit points, never below 0. */
    public final void setHp(int value) {
        hp = value < 0 ? 0 : value;
        hpBar.setProgress(hp);
    }

    /** Lowers the hit points by one rolled damage value. */
    public final void reduceHp(int damage) {
        setHp(hp - damage);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        NavigationLayer layer = NavigationLayer.getInstance();
        synchronized (layer) {
            layer.draw(canvas);
        }
    }

    @Override
    protected final void onEnter() {
        NavigationLayer layer = NavigationLayer.getInstance();
        synchronized (layer) {
            layer.update();
        }
    }

    /**
     * A tap on the map walks the marker there. The tap comes after the finger is lifted, so its
     * move ends here (MainHud's and HomeScreen's end on release), not issued again next visit.
     */
    @Override
    public final void onDrag(TouchEvent event) {
        NavigationLayer.getInstance().setOffset(event.x, event.y);
        NavigationLayer.getInstance().resetUpdate();
        event.consume();
    }

    /** Leaving the map drops the layer's map and sprites. */
    @Override
    public final void findFocusParent() {
        super.findFocusParent();
        NavigationLayer layer = NavigationLayer.getInstance();
        synchronized (layer) {
            layer.release();
        }
    }
}

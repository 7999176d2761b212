/*
 * Runs a route-following overlay. start() loads the map and sprites much as the base constructor
 * does, and the depth-16 item serves as the route target. While guidance is enabled and the battle
 * screen is idle, each update calls centerOnRoute, which walks the user marker to that target with
 * DistanceCheckCallback. That callback, or a touch, sends a command and a request once the marker
 * is within 100 pixels. Queued DigitCounterGroups form a queue in which only the head is drawn and
 * updated until StepDoneCallback removes it.
 */
package app.overlay;

import app.arena.BossBattleScreen;
import app.arena.DigitCounterGroup;
import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.SoundIds;
import app.io.Packet;
import app.map.render.MapLayer;
import com.a.records.Group;
import com.a.records.Header;
import com.app.chunk.CompositeRecord;
import com.app.chunk.FlagRecord;
import mapp.access.GameLoop;
import mapp.cache.ImageManager;
import mapp.tools.SoundPlayer;
import sprite.AnimatedSprite;
import sprite.PlayMode;
import sprite.SpriteData;

import android.graphics.Canvas;

import java.util.ArrayList;

public final class NavigationLayer extends OverlayLayer {
    private static NavigationLayer instance;
    /**
     * Queue of counters. Only index 0 is drawn and updated, and StepDoneCallback removes it, so
     * queued counters run one after another.
     */
    ArrayList<DigitCounterGroup> segments;
    private CompositeRecord routeRequest;
    private FlagRecord guidance;
    /**
     * Set by start() and cleared by release().
     */
    public boolean started;
    private final ActionListener stepCallback;
    private final ActionListener distanceCallback;

    public NavigationLayer() {
        this.segments = new ArrayList<>();
        this.stepCallback = new StepDoneCallback(this);
        this.distanceCallback = new DistanceCheckCallback(this);
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards, including after release().
     */
    public static final NavigationLayer getInstance() {
        if (NavigationLayer.instance == null) {
            NavigationLayer.instance = new NavigationLayer();
        }
        return NavigationLayer.instance;
    }

    /**
     * Returns the first item whose data depth is 16, cast to TextSprite, or null when there is
     * none; the cast requires depth-16 sprites to be TextSprites.
     */
    final TextSprite findRouteItem() {
        for (final BaseSprite base : this.items) {
            if (base.data.getDepth() == 16) {
                return (TextSprite) base;
            }
        }
        return null;
    }

    /**
     * Besides the base cleanup, it forgets the route request, clears the counters and drops the
     * user marker. centerOnRoute, recenter and setPlaying therefore need start() to run again
     * before use.
     */
    @Override
    public final void release() {
        super.release();
        this.routeRequest = null;
        this.started = false;
        this.segments.clear();
        this.userMarker = null;
    }

    @Override
    public final void setOffset(int offsetX, final int offsetY) {
        // The horizontal offset goes through the battle screen's capValue before the base class
        // moves the marker.
        offsetX = BossBattleScreen.getInstance().capValue(offsetX);
        super.setOffset(offsetX, offsetY);
    }

    @Override
    public final void draw(final Canvas canvas) {
        super.draw(canvas);
        if (this.segments.size() > 0) {
            this.segments.get(0).draw(canvas);
        }
    }

    /**
     * Follows the same loading order as OverlayLayer's two-argument constructor. The differences:
     * it creates no spacers, sets volume 0.1, clears queued counters and marks the layer started.
     * A failure to load the pulse sprite is printed, and the rest still runs.
     */
    public final void start(final Header source, final Group group, final CompositeRecord routeRequest) {
        if (NavigationLayer.pulseAnimation == null) {
            try {
                final SpriteData sprite = ImageManager.loadSprite(2586);
                (NavigationLayer.pulseAnimation = new AnimatedSprite(sprite)).setMode(PlayMode.ONCE_ACTION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.source = source;
        this.routeRequest = routeRequest;
        this.mapSurface = MapLayer.load(source.getLength());
        final short[] indices = source.getIndices();
        this.viewport = new Viewport(GameLoop.getInstance().getScreenWidth(), GameLoop.getInstance().getScreenHeight());
        this.viewport.setMap(this.mapSurface);
        this.viewport.setScrollX((indices != null) ? indices[0] : 0);
        this.loadItems(group);
        this.reportedPosition.setCoreFlags();
        final int level = source.getLevel();
        if (level > 0) {
            SoundPlayer.instance.volume = 0.1f;
            SoundPlayer.instance.setSource(SoundIds.ids[level - 1], true);
        }
        this.segments.clear();
        this.started = true;
    }

    /**
     * Queues a counter built from the record's depth and indexes; a record without indexes adds
     * nothing.
     */
    public final void queueCounter(final CompositeRecord compositeRecord) {
        final int depth = compositeRecord.getDepth();
        final int[] indexes = compositeRecord.getIndexes();
        if (indexes != null) {
            this.segments.add(new DigitCounterGroup(depth, indexes, this.stepCallback));
        }
    }

    public final void setGuidance(final FlagRecord guidance) {
        this.guidance = guidance;
    }

    /**
     * Any depth-16 item within 100 pixels on both axes sends the command and the request. If a
     * screen-stack layer is active, the method returns at once and also skips the guidance step
     * below. Guidance is read without a null check, so setGuidance must run first. Unlike the base
     * class, it neither sorts by depth nor opens panels.
     */
    @Override
    final void processTouch() {
        for (final BaseSprite base : this.items) {
            if (base.data.getDepth() != 16) {
                continue;
            }
            final float dx = Math.abs(this.userMarker.x - base.x);
            final float dy = Math.abs(this.userMarker.y - base.y);
            if (dx < 100.0f && dy < 100.0f) {
                if (ScreenStack.getInstance().isLayerActive()) {
                    return;
                }
                ScreenStack.getInstance().getLayer().sendCommand((short) -18151, (short) 12289);
                final Packet request = Packet.newRequest((short) -18151);
                GameLoop.getInstance().sendPacket(request);
            }
        }
        if (this.guidance.getEnabled() && BossBattleScreen.getInstance().isIdle()) {
            this.centerOnRoute();
        }
    }

    /**
     * Copies each field present in the record into the stored guidance and runs the matching
     * battle-screen refresh: count relayouts, enabled may recenter and updates auto fight, mode
     * adds a tip, and level updates the buttons. Absent fields stay unchanged, and setGuidance
     * must have stored a record first.
     */
    public final void applyGuidance(final FlagRecord flagRecord) {
        if (flagRecord.hasCount()) {
            this.guidance.setCount(flagRecord.getCount());
            BossBattleScreen.getInstance().relayout();
        }
        if (flagRecord.hasEnabled()) {
            this.guidance.setEnabled(flagRecord.getEnabled());
            if (this.guidance.getEnabled() && BossBattleScreen.getInstance().isIdle()) {
                this.centerOnRoute();
            }
            BossBattleScreen.getInstance().updateAutoFight();
        }
        if (flagRecord.hasMode()) {
            this.guidance.setMode(flagRecord.getMode());
            BossBattleScreen.getInstance().addTip();
        }
        if (flagRecord.hasLevel()) {
            this.guidance.setLevel(flagRecord.getLevel());
            BossBattleScreen.getInstance().updateButtons(this.guidance.getLevel());
        }
    }

    public final void setPlaying(final boolean playing) {
        final BaseSprite userMarker = this.userMarker;
        if (userMarker.frames == null) {
            return;
        }
        // true turns every non-null frame of the marker grey, and false restores its colour; a
        // marker without frames is left alone.
        if (playing) {
            for (final AnimatedSprite animatedSprite : userMarker.frames) {
                if (animatedSprite != null) {
                    animatedSprite.grayscale();
                }
            }
        }
        else {
            for (final AnimatedSprite animatedSprite : userMarker.frames) {
                if (animatedSprite != null) {
                    animatedSprite.resetColor();
                }
            }
        }
    }

    /**
     * Runs only the base per-frame update, so the parent holder that OverlayLayer.flushPending
     * would read is not consulted here.
     */
    @Override
    public final void flushPending() {
        super.update();
    }

    @Override
    public final void update() {
        super.update();
        if (this.segments.size() > 0) {
            this.segments.get(0).update();
        }
        // Recentring repeats every frame while guidance is enabled, no screen-stack layer is
        // active and the battle screen is idle; a null guidance skips it.
        if (this.guidance != null && !ScreenStack.getInstance().isLayerActive() && this.guidance.getEnabled() && BossBattleScreen.getInstance().isIdle()) {
            this.centerOnRoute();
        }
    }

    public final CompositeRecord getRouteRequest() {
        return this.routeRequest;
    }

    public final FlagRecord getGuidance() {
        return this.guidance;
    }

    /**
     * Returns true when a route item exists and the marker was sent toward it with
     * DistanceCheckCallback, and false otherwise.
     */
    public final boolean centerOnRoute() {
        final BaseSprite routeItem = this.findRouteItem();
        if (routeItem != null) {
            this.userMarker.moveTo((int) routeItem.x, (int) routeItem.y, this.distanceCallback);
            return true;
        }
        return false;
    }

    /**
     * Starts a move to the marker's own position, truncated to int, with no callback, so no
     * distance check follows.
     */
    public final void recenter() {
        this.userMarker.moveTo((int) this.userMarker.x, (int) this.userMarker.y, null);
    }
}

/*
 * Holds one map screen's sprites and camera. The constructor, or NavigationLayer.start, loads the
 * map surface, a Viewport and the sprites from a Group. Each update() then applies queued Archive
 * changes (tag 0 adds, 1 removes, 2 modifies). It also rebuilds a y-sorted list of sprites inside
 * the horizontal view, recentres the viewport, reports the marker position about once a second and
 * prunes expired listeners. setOffset moves the user marker relative to the scroll, and when that
 * move finishes, refreshCallback runs processTouch, which acts on the deepest nearby item. A
 * PendingHolder hands a FlagBlock from one layer to a linked one, and flushPending reads it once.
 */
package app.overlay;

import app.events.ActionListener;
import app.game.InventoryManager;
import app.game.SoundIds;
import app.game.PanelCache;
import app.hud.FriendPanel;
import app.hud.FunctionPanel;
import app.io.Packet;
import app.map.render.MapLayer;
import app.zenvario.ZoneMapPage;
import app.template.SafeTemplateLoader;
import com.app.records.FlagBlock;
import com.data.option.OptionalData;
import com.a.records.Archive;
import com.a.records.Block;
import com.a.records.Group;
import com.a.records.Header;
import com.a.records.Layer;
import com.app.part.Entity;
import com.app.part.ExtendedInfo;
import mapp.access.GameLoop;
import mapp.cache.ImageManager;
import mapp.tools.SoundPlayer;
import sprite.AnimatedSprite;
import sprite.PlayMode;
import sprite.SpriteData;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class OverlayLayer {
    /**
     * linkParent copies the other layer's holder reference at the moment of the call, so that
     * layer needs setPendingHolder first. A holder it sets later is not seen by this layer.
     */
    public final void setPendingHolder(PendingHolder pendingHolder) {
        this.pendingHolder = pendingHolder;
    }

    public final void linkParent(OverlayLayer arenaLayer) {
        this.parentHolder = arenaLayer.pendingHolder;
    }

    private PendingHolder pendingHolder;
    /**
     * The linked layer's holder, read by flushPending and then dropped so it is consumed only
     * once.
     */
    private PendingHolder parentHolder;
    Header source;
    MapLayer mapSurface;
    /**
     * Items inside the horizontal view, in ascending y so that lower sprites draw later and on
     * top. update rebuilds the list from items each frame and caps it near 120.
     */
    ArrayList<BaseSprite> visibleItems;
    /**
     * Every sprite of the layer, including the user marker, spacers and labels. findItem,
     * processTouch, checkCollisions and the visible-list rebuild all read from it.
     */
    ArrayList<BaseSprite> items;
    /**
     * Sprite for the first block whose shape code equals the current character's id. It is the
     * viewport target, and the touch and distance checks measure from it.
     */
    ChatOverlay userMarker;
    int offsetX;
    int offsetY;
    Viewport viewport;
    /**
     * Shared by all layers and loaded at most once. lastX and lastY give its map position, and
     * pulseActive says whether this layer is playing it.
     */
    static AnimatedSprite pulseAnimation;
    int lastX;
    int lastY;
    boolean pulseActive;
    static byte pendingState;
    Spacer tileItem;
    /**
     * Set by setOffset. While it is true, each update moves the marker again from scroll plus
     * offset; onPosition and resetUpdate clear it.
     */
    boolean needsUpdate;
    /**
     * Archives added by queueUpdate and applied oldest first at the start of the next update.
     */
    LinkedList<Archive> pendingUpdates;
    /**
     * Last position put into a position report, reused as the payload of the next one.
     */
    final Block reportedPosition;
    /**
     * Milliseconds accumulated since the last position check.
     */
    int tickCounter;
    /**
     * Guarded by synchronizing on the list itself; update removes entries whose isExpired() is
     * true.
     */
    ArrayList<Expirable> listeners;
    final ActionListener refreshCallback;
    /**
     * Count of depth-1 sprites for other characters. New ones are skipped once it reaches 15, and
     * it drops whenever an InfoLabel is removed.
     */
    int nearbyCount;

    public OverlayLayer() {
        this.items = new ArrayList<>(64);
        this.visibleItems = new ArrayList<>(120);
        this.viewport = null;
        this.userMarker = null;
        this.tileItem = null;
        this.needsUpdate = false;
        this.pendingUpdates = new LinkedList<>();
        this.reportedPosition = new Block();
        this.tickCounter = 0;
        this.listeners = new ArrayList<>();
        this.refreshCallback = new TouchRefreshCallback(this);
    }

    /**
     * Builds the layer in order: map surface, a viewport sized to the screen, items from userData,
     * then spacers. Everything runs inside one try, so a failure is printed and leaves the layer
     * partly built. If the failure comes before the viewport exists, update() does nothing.
     */
    public OverlayLayer(final Header source, final Group userData) {
        this.items = new ArrayList<>(64);
        this.visibleItems = new ArrayList<>(120);
        this.viewport = null;
        this.userMarker = null;
        this.tileItem = null;
        this.needsUpdate = false;
        this.pendingUpdates = new LinkedList<>();
        this.reportedPosition = new Block();
        this.tickCounter = 0;
        this.listeners = new ArrayList<>();
        this.refreshCallback = new TouchRefreshCallback(this);
        try {
            // The pulse sprite is static, so only the first layer constructed loads it.
            if (OverlayLayer.pulseAnimation == null) {
                final SpriteData sprite = ImageManager.loadSprite(2586);
                (OverlayLayer.pulseAnimation = new AnimatedSprite(sprite)).setMode(PlayMode.ONCE_ACTION);
            }
            this.source = source;
            this.mapSurface = MapLayer.load(source.getLength());
            final short[] indices = source.getIndices();
            this.viewport = new Viewport(GameLoop.getInstance().getScreenWidth(), GameLoop.getInstance().getScreenHeight());
            this.viewport.setMap(this.mapSurface);
            // The first entry of the source's indices, if any, gives the starting horizontal
            // scroll; setScrollX also resets vertical scroll to 0.
            this.viewport.setScrollX((indices != null) ? indices[0] : 0);
            this.loadItems(userData);
            this.reportedPosition.setCoreFlags();
            this.createItems();
            final int level = source.getLevel();
            // level is 1-based into SoundIds.ids, so level 3 plays ids[2]. Level 0 or below plays
            // no sound.
            if (level > 0) {
                this.source.getKind();
                // Uses volume 0.5, whereas NavigationLayer.start uses 0.1.
                SoundPlayer.instance.volume = 0.5f;
                SoundPlayer.instance.setSource(SoundIds.ids[level - 1], true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first item of equal depth that matches the block. Depth 1 matches by shape code,
     * 2 by layout id and 4 by style id. Depth 16 matches any depth-16 item, and other depths never
     * match, so blocks of those depths cannot be moved or removed by update.
     */
    private BaseSprite findItem(final Block block) {
        final Iterator<BaseSprite> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            final BaseSprite spr = iterator.next();
            boolean matches;
            if (block.getDepth() == spr.data.getDepth()) {
                switch (block.getDepth()) {
                    case 1:
                        matches = block.getShape().getCode() == spr.data.getShape().getCode();
                        break;
                    case 2:
                        matches = block.getLayout().getId() == spr.data.getLayout().getId();
                        break;
                    case 4:
                        matches = block.getStyle().getId() == spr.data.getStyle().getId();
                        break;
                    case 16:
                        matches = true;
                        break;
                    default:
                        matches = false;
                        break;
                }
            } else {
                matches = false;
            }
            if (matches) {
                return spr;
            }
        }
        return null;
    }

    /**
     * Only the number of codes matters, not their values. Each code adds one Spacer 64 pixels in
     * from the map's right edge, stacked 96 apart from y 340. A 2000-wide map with three codes
     * gets spacers at (1936,340), (1936,436) and (1936,532). tileItem keeps the last one.
     */
    private void createItems() {
        final short[] codes = this.source.getCodes();
        if (codes != null && codes.length > 0) {
            for (byte i = 0; i < codes.length; ++i) {
                final int width = this.mapSurface.getWidth();
                final Block block = new Block();
                block.setPalette(new short[]{1124});
                block.resetDepth();
                block.setCode(width - 64);
                block.setValue(340 + i * 96);
                this.tileItem = new Spacer(block);
                this.items.add(this.tileItem);
            }
        }
    }

    /**
     * The target is the scroll plus the stored offset, with y raised to at least the map surface's
     * getOpacity() value. The marker moves there with refreshCallback, so processTouch runs when
     * the move reports back.
     */
    private void updateViewport() {
        final int x = this.viewport.getScrollX() + this.offsetX;
        int y = this.viewport.getScrollY() + this.offsetY;
        if (y < this.mapSurface.getOpacity()) {
            y = this.mapSurface.getOpacity();
        }
        this.userMarker.moveTo(x, y, this.refreshCallback);
        // Both coordinates must differ from the last pulse position. Going from (100,200) to
        // (150,200) leaves the pulse where it was. A pulse that is already playing is moved but
        // not restarted.
        if (this.lastX != x && this.lastY != y) {
            this.lastX = x;
            this.lastY = y;
            if (!this.pulseActive) {
                OverlayLayer.pulseAnimation.resetFrame();
            }
            this.pulseActive = true;
            OverlayLayer.pendingState = 0;
        }
    }

    /**
     * Releases each sprite and recycles the map surface. With mapSurface null, draw() then returns
     * at once.
     */
    public void release() {
        this.visibleItems.clear();
        for (final BaseSprite base : this.items) {
            base.release();
        }
        this.items.clear();
        this.mapSurface.recycle();
        this.mapSurface = null;
        this.source = null;
    }

    /**
     * Stores the offset and moves the marker immediately, and needsUpdate keeps reapplying it on
     * each update.
     */
    public void setOffset(final int offsetX, final int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.needsUpdate = true;
        this.updateViewport();
    }

    public void draw(final Canvas canvas) {
        if (this.mapSurface == null) {
            return;
        }
        this.mapSurface.draw(canvas, this.viewport);
        for (final BaseSprite base : this.visibleItems) {
            base.draw(canvas, this.viewport);
        }
        synchronized (this.listeners) {
            for (final Expirable expirable : this.listeners) {
                final Viewport viewport = this.viewport;
            }
        }
        // The pulse is kept in map coordinates and drawn in screen coordinates by subtracting the
        // scroll: lastX 900 with scrollX 600 draws at x 300.
        if (this.pulseActive) {
            OverlayLayer.pulseAnimation.draw(canvas, this.lastX - this.viewport.getScrollX(), this.lastY - this.viewport.getScrollY());
        }
    }

    /**
     * A group without blocks leaves items and nearbyCount untouched. Otherwise nearbyCount
     * restarts at 0, and the viewport must already exist because the user marker becomes its
     * target.
     */
    final void loadItems(final Group group) {
        if (!group.hasBlocks()) {
            return;
        }
        this.nearbyCount = 0;
        final int characterId = InventoryManager.INSTANCE.character.getId();
        for (final Block block : group.getBlocks()) {
            if (block == null) {
                continue;
            }
            // Only the first block matching the current character becomes the marker. A later
            // block with the same id falls to the next branch and counts as another character.
            if (block.getDepth() == 1 && block.getShape().getCode() == characterId && this.userMarker == null) {
                this.userMarker = new ChatOverlay(block);
                this.items.add(this.userMarker);
                this.viewport.setTarget(this.userMarker);
            } else if (block.getDepth() == 1) {
                // at most 15 other characters are shown
                if (this.nearbyCount >= 15) {
                    continue;
                }
                this.items.add(SpriteFactory.createSprite(block));
                ++this.nearbyCount;
            } else {
                final BaseSprite sprite = SpriteFactory.createSprite(block);
                // A FollowLabel stores its offset from the marker's data position and follows it.
                // A label with code 520 and a marker with code 500 gets offset 20. This needs the
                // marker to come from an earlier block in the group.
                if (sprite instanceof FollowLabel) {
                    final FollowLabel followLabel = (FollowLabel) sprite;
                    final ChatOverlay userMarker = this.userMarker;
                    followLabel.follow = userMarker;
                    followLabel.offset = followLabel.data.getCode() - userMarker.data.getCode();
                    followLabel.spacing = followLabel.data.getValue() - userMarker.data.getValue();
                }
                this.items.add(sprite);
            }
        }
    }

    /**
     * Only queues the archive; update applies it on the next frame.
     */
    public final void queueUpdate(final Archive archive) {
        this.pendingUpdates.add(archive);
    }

    /**
     * Clearing needsUpdate stops update from pulling the marker back to scroll plus offset. The
     * new SpriteMover then drives the marker from the given FlagBlock.
     */
    public final void onPosition(final FlagBlock flagBlock) {
        if (this.needsUpdate) {
            this.needsUpdate = false;
        }
        if (this.userMarker != null) {
            this.userMarker.setController(new SpriteMover(this.userMarker, flagBlock, this));
        }
    }

    /**
     * With snapX, every item's x jumps to its data code and y is left unchanged. Otherwise only
     * ChatOverlays and depth-32 items are moved to their data position, with no callback.
     */
    public final void refreshItems(final boolean snapX) {
        if (snapX) {
            for (final BaseSprite base : this.items) {
                base.x = base.data.getCode();
            }
        } else {
            for (final BaseSprite base : this.items) {
                if (base instanceof ChatOverlay || base.data.getDepth() == 32) {
                    base.moveTo(base.data.getCode(), base.data.getValue(), null);
                }
            }
        }
    }

    void processTouch() {
        // order by depth, deepest first
        final ArrayList<BaseSprite> list = new ArrayList<BaseSprite>();
        // Each item is inserted before the first entry of equal or lower depth, so ties reverse
        // their order. Depths 1,4,1 give 4, then the second 1, then the first 1.
        for (final BaseSprite base : this.items) {
            final byte depth = base.data.getDepth();
            if (list.size() == 0) {
                list.add(base);
            } else {
                for (int i = 0; i <= list.size(); ++i) {
                    if (i == list.size() || depth >= list.get(i).data.getDepth()) {
                        list.add(i, base);
                        break;
                    }
                }
            }
        }
        final Iterator<BaseSprite> iterator = list.iterator();
        boolean handled = false;
        while (iterator.hasNext()) {
            final BaseSprite item = iterator.next();
            // The user marker never handles its own touch.
            if (item == this.userMarker) {
                continue;
            }
            final byte depth = item.data.getDepth();
            handled = true;
            switch (depth) {
                // Other characters react only when the source kind is 0 and the marker is within
                // 60 by 50 pixels; the friend panel opens at the item's screen position.
                case 1: {
                    if (this.source.getKind() == 0) {
                        final float dx = Math.abs(this.userMarker.x - item.x);
                        final float dy = Math.abs(this.userMarker.y - item.y);
                        if (dx < 60.0f && dy < 50.0f) {
                            FriendPanel.getInstance().setFrame((int) (item.x - this.viewport.getScrollX()), (int) (item.y - this.viewport.getScrollY()), item.data);
                            break;
                        }
                        handled = false;
                        break;
                    }
                    else {
                        handled = false;
                        break;
                    }
                }
                // A function item within 60 by 50 counts as handled even when the panel is already
                // shown, so deeper scanning still stops there.
                case 4: {
                    final float dx = Math.abs(this.userMarker.x - item.x);
                    final float dy = Math.abs(this.userMarker.y - item.y);
                    if (dx < 60.0f && dy < 50.0f) {
                        if (!FunctionPanel.getInstance().isShown()) {
                            FunctionPanel.getInstance().showFunctions(item.data.getStyle());
                            FunctionPanel.getInstance().show();
                            break;
                        }
                        break;
                    }
                    else {
                        handled = false;
                        break;
                    }
                }
                // Depth-8 items use the marker's collision test rather than a distance box, and
                // open panel 11 on the zone of this layer's source id.
                case 8: {
                    if (this.userMarker.collidesWith(item)) {
                        PanelCache.instance.openPanel((byte) 11, false);
                        ((ZoneMapPage) PanelCache.instance.getPanel((byte) 11)).openZone(this.source.getId());
                        break;
                    }
                    handled = false;
                    break;
                }
                // Other depths, including 2 and 16, never handle a touch here.
                default: {
                    handled = false;
                    break;
                }
            }
            // The first handled item ends the scan, so at most one action runs per call.
            if (handled) {
                break;
            }
        }
    }

    public final ChatOverlay getUserMarker() {
        return this.userMarker;
    }

    public final Header getSource() {
        return this.source;
    }

    /**
     * Consumes the linked holder once. parentHolder is cleared even when nothing was pending, so a
     * FlagBlock set there later is never read by this layer.
     */
    public void flushPending() {
        if (this.parentHolder == null) {
            return;
        }
        final FlagBlock pending = this.parentHolder.getPending();
        if (pending != null) {
            this.onPosition(pending);
        }
        this.parentHolder = null;
    }

    /**
     * Stops the offset-driven marker moves that setOffset started.
     */
    public final void resetUpdate() {
        this.needsUpdate = false;
    }

    /**
     * Opens the function panel for the first depth-4 item, in items order, within 60 by 50 pixels
     * of the marker. If the panel is already shown, it stops without changing it.
     */
    final void checkCollisions() {
        for (final BaseSprite base : this.items) {
            if (base.data.getDepth() != 4) {
                continue;
            }
            final float dx = Math.abs(this.userMarker.x - base.x);
            final float dy = Math.abs(this.userMarker.y - base.y);
            if (dx >= 60.0f || dy >= 50.0f) {
                continue;
            }
            if (FunctionPanel.getInstance().isShown()) {
                break;
            }
            FunctionPanel.getInstance().showFunctions(base.data.getStyle());
            FunctionPanel.getInstance().show();
            break;
        }
    }

    /**
     * Returns at once when the constructor failed before making a viewport.
     */
    public void update() {
        if (this.viewport == null) {
            return;
        }
        while (this.pendingUpdates.size() > 0) {
            final Archive archive = this.pendingUpdates.pop();
            if (archive.hasLayers()) {
                for (final Layer layer : archive.getLayers()) {
                    switch (layer.getTag()) {
                        // Tag 0 adds sprites. The current character's own block is always added,
                        // without counting; other characters are added only while fewer than 15
                        // are shown.
                        case 0: {
                            for (final Block block : layer.getBlocks()) {
                                if (block.getDepth() == 1) {
                                    if (block.getShape().getCode() == InventoryManager.INSTANCE.character.getId()) {
                                        this.items.add(SpriteFactory.createSprite(block));
                                    } else if (this.nearbyCount < 15) {
                                        this.items.add(SpriteFactory.createSprite(block));
                                        ++this.nearbyCount;
                                    }
                                } else {
                                    this.items.add(SpriteFactory.createSprite(block));
                                }
                            }
                            break;
                        }
                        // Tag 1 removes the matching sprites after releasing them, and lowers
                        // nearbyCount for each InfoLabel. Blocks with no match are ignored.
                        case 1: {
                            for (final Block block : layer.getBlocks()) {
                                final BaseSprite item = this.findItem(block);
                                if (item != null) {
                                    item.release();
                                    if (item instanceof InfoLabel) {
                                        --this.nearbyCount;
                                    }
                                    this.items.remove(item);
                                }
                            }
                            break;
                        }
                        // Tag 2 changes existing sprites in place. Blocks without a match are
                        // skipped.
                        case 2: {
                            for (final Block block : layer.getBlocks()) {
                                final BaseSprite item = this.findItem(block);
                                if (item == null) {
                                    continue;
                                }
                                if (block.getDepth() == 1) {
                                    item.moveTo(block.getCode(), block.getValue(), null);
                                    if (block.hasShape()) {
                                        final ExtendedInfo shape = block.getShape();
                                        // Depth-1 items that are not ChatOverlays are cast to
                                        // InfoLabel, so depth-1 sprites from SpriteFactory must be
                                        // one of these two types.
                                        if (item instanceof ChatOverlay) {
                                            final ChatOverlay chatOverlay = (ChatOverlay) item;
                                            if (shape.hasSummary()) {
                                                chatOverlay.tag = shape.getSummary();
                                            }
                                            if (shape.hasDetail()) {
                                                chatOverlay.note = shape.getDetail();
                                            }
                                        }
                                        else {
                                            final InfoLabel infoLabel = (InfoLabel) item;
                                            if (shape.hasSummary()) {
                                                infoLabel.tag = shape.getSummary();
                                            }
                                            if (shape.hasDetail()) {
                                                infoLabel.note = shape.getDetail();
                                            }
                                        }
                                    }
                                } else if (block.getDepth() == 16) {
                                    item.moveTo(block.getCode(), block.getValue(), null);
                                }
                                // The palettes count as equal only when their lengths match and
                                // every entry matches. Old [5,6] against new [5,7] differs at
                                // index 1, so all frames are rebuilt.
                                if (block.hasPalette()) {
                                    final short[] palette = item.data.getPalette();
                                    final short[] newPalette = block.getPalette();
                                    int same = 1;
                                    if (palette.length != newPalette.length) {
                                        same = 0;
                                    }
                                    if (same != 0) {
                                        for (int i = 0; i < palette.length; ++i) {
                                            if (palette[i] != newPalette[i]) {
                                                same = 0;
                                                break;
                                            }
                                        }
                                    }
                                    // palette changed: rebuild the frames
                                    if (same == 0) {
                                        if (item.frames != null) {
                                            for (final AnimatedSprite animatedSprite : item.frames) {
                                                if (animatedSprite != null) {
                                                    animatedSprite.release();
                                                }
                                            }
                                            item.frames = null;
                                        }
                                        // One frame is loaded per palette entry. An entry that
                                        // fails to load leaves a null slot, which the later loops
                                        // skip.
                                        item.data.setPalette(newPalette);
                                        item.frames = new AnimatedSprite[newPalette.length];
                                        for (int i = 0; i < newPalette.length; ++i) {
                                            final SpriteData loaded = SafeTemplateLoader.loadSafely(newPalette[i]);
                                            if (loaded != null) {
                                                item.frames[i] = new AnimatedSprite(loaded);
                                                // Height comes from the first entry's getFlags()
                                                // only when that entry loaded; otherwise the old
                                                // height stays.
                                                if (i == 0) {
                                                    item.height = loaded.getFlags();
                                                }
                                            }
                                        }
                                    }
                                }
                                if (block.hasMeta()) {
                                    final OptionalData meta = block.getMeta();
                                    // The count is a percentage, so 150 scales every frame by 1.5.
                                    if (meta.hasCount()) {
                                        final AnimatedSprite[] frames = item.frames;
                                        for (int length = frames.length, i = 0; i < length; ++i) {
                                            if (frames[i] != null) {
                                                frames[i].setScale(meta.getCount() / 100.0f);
                                            }
                                        }
                                    }
                                    if (meta.hasData()) {
                                        final AnimatedSprite[] frames = item.frames;
                                        for (int length = frames.length, i = 0; i < length; ++i) {
                                            if (frames[i] != null) {
                                                frames[i].setColorTone(meta.getData());
                                            }
                                        }
                                    }
                                    // The level is a percentage, so 40 sets alpha 0.4 on every
                                    // frame.
                                    if (meta.hasLevel()) {
                                        final AnimatedSprite[] frames = item.frames;
                                        for (int length = frames.length, i = 0; i < length; ++i) {
                                            if (frames[i] != null) {
                                                frames[i].setAlpha(meta.getLevel() / 100.0f);
                                            }
                                        }
                                    }
                                }
                                // Only the fields present in the new style are copied into the
                                // existing style object, which is kept.
                                if (block.hasStyle()) {
                                    final Entity style = item.data.getStyle();
                                    final Entity newStyle = block.getStyle();
                                    if (newStyle.hasKind()) {
                                        style.setKind(newStyle.getKind());
                                    }
                                    if (newStyle.hasTags()) {
                                        style.setTags(newStyle.getTags());
                                    }
                                    if (newStyle.hasData()) {
                                        style.setData(newStyle.getData());
                                    }
                                    if (newStyle.hasIndices()) {
                                        style.setIndices(newStyle.getIndices());
                                    }
                                    if (newStyle.hasTitle()) {
                                        style.setTitle(newStyle.getTitle());
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
        // onUpdate runs for every item, even when it is then left out of the visible list.
        this.visibleItems.clear();
    nextItem:
        for (final BaseSprite base : this.items) {
            base.onUpdate(this);
            // The check is "greater than 120", so the list can reach 121 entries before later
            // items are left out.
            if (this.visibleItems.size() > 120) {
                continue;
            }
            final Viewport viewport = this.viewport;
            // Half widths come from a right shift. An item at x 500 with width 81 spans 460 to
            // 540, and it is shown when that span overlaps scrollX to maxX; y is not tested.
            final float left = base.x - (base.width >> 1);
            final float right = base.x + (base.width >> 1);
            // skip sprites outside the horizontal view
            boolean outside;
            if (viewport.getScrollX() <= right && viewport.maxX >= left) {
                outside = false;
            } else {
                outside = true;
            }
            if (outside) {
                continue;
            }
            // keep visible sprites sorted by y
            for (int j = 0; j < this.visibleItems.size(); ++j) {
                if (base.y <= this.visibleItems.get(j).y) {
                    this.visibleItems.add(j, base);
                    continue nextItem;
                }
            }
            this.visibleItems.add(base);
        }
        // Runs after the list is built, so this frame's sprites were clipped against the previous
        // frame's scroll.
        this.viewport.centerOnTarget();
        if (this.userMarker != null) {
            if (this.needsUpdate) {
                this.updateViewport();
            }
            // The counter resets to 0 rather than subtracting 1000. At 16 ms per frame, a check
            // happens every 63 frames, about 1008 ms.
            this.tickCounter += GameLoop.getInstance().getElapsedMillis();
            if (this.tickCounter > 1000) {
                this.tickCounter = 0;
                // Only source kinds 0 and 4 report, and only when the marker moved since the last
                // report. Coordinates are truncated to int.
                if ((this.source.getKind() == 0 || this.source.getKind() == 4) && (this.reportedPosition.getCode() != this.userMarker.x || this.reportedPosition.getValue() != this.userMarker.y)) {
                    this.reportedPosition.setCode((int) this.userMarker.x);
                    this.reportedPosition.setValue((int) this.userMarker.y);
                    final Packet request = Packet.newRequest((short) 12295);
                    request.setPayload(this.reportedPosition);
                    GameLoop.getInstance().sendPacket(request);
                }
            }
            // The pulse advances only while a user marker exists and stops once its single play
            // has finished.
            if (this.pulseActive) {
                OverlayLayer.pulseAnimation.update();
                if (OverlayLayer.pulseAnimation.isFinished()) {
                    this.pulseActive = false;
                }
            }
        }
        synchronized (this.listeners) {
            // Walking backwards keeps the remaining indices valid as expired entries are removed.
            for (int k = this.listeners.size() - 1; k >= 0; --k) {
                if (this.listeners.get(k).isExpired()) {
                    this.listeners.remove(k);
                }
            }
        }
    }

    /**
     * Walks backwards so removals don't shift unvisited indices. nearbyCount drops by one for each
     * InfoLabel released.
     */
    public final void removeLabels() {
        BaseSprite element = null;
        for (int i = this.items.size() - 1; i >= 0; --i) {
            if ((element = this.items.get(i)) instanceof InfoLabel) {
                element.release();
                --this.nearbyCount;
                this.items.remove(i);
            }
        }
    }
}

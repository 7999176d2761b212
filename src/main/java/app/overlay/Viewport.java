/*
 * Tracks the visible window over a map, in map coordinates: scrollX and scrollY are its top-left
 * corner, and maxX and maxY its right and bottom edges. centerOnTarget, called each OverlayLayer
 * update, recentres the window on the target sprite and keeps it inside the map set by setMap.
 */
package app.overlay;

import android.graphics.Rect;

import app.map.render.MapLayer;

public final class Viewport {
    private final Rect bounds;
    private BaseSprite target;
    /**
     * mapWidth and mapHeight hold the window size given to the constructor, and viewWidth and
     * viewHeight hold the map size taken in setMap.
     */
    private short mapWidth;
    private short mapHeight;
    int scrollX;
    int scrollY;
    int maxX;
    int maxY;
    private int viewWidth;
    private int viewHeight;

    public Viewport(final int mapWidth, final int mapHeight) {
        this.bounds = new Rect();
        this.target = null;
        this.mapWidth = (short) mapWidth;
        this.mapHeight = (short) mapHeight;
        this.scrollX = 0;
        this.scrollY = 0;
        this.maxX = this.mapWidth;
        this.maxY = this.mapHeight;
        this.bounds.set(0, 0, mapWidth, mapHeight);
    }

    /**
     * Centres the window on (x,y), then pins it to the map edge on any axis where it would stick
     * out. Take an 800-wide window on a 2000-wide map. x 1800 gives scrollX 1200 and maxX 2000, x
     * 200 gives 0 and 800, and x 1000 gives 600 and 1400.
     */
    private void clampTo(final int x, final int y) {
        final int sx = x - (this.mapWidth >> 1);
        final int sy = y - (this.mapHeight >> 1);
        final int mx = x + (this.mapWidth >> 1);
        final int my = y + (this.mapHeight >> 1);
        if (sx < 0) {
            this.scrollX = 0;
            this.maxX = this.mapWidth;
        }
        else if (mx > this.viewWidth) {
            this.maxX = this.viewWidth;
            this.scrollX = this.maxX - this.mapWidth;
        }
        else {
            this.scrollX = sx;
            this.maxX = mx;
        }
        if (sy < 0) {
            this.scrollY = 0;
            this.maxY = this.mapHeight;
            return;
        }
        if (my > this.viewHeight) {
            this.maxY = this.viewHeight;
            this.scrollY = this.maxY - this.mapHeight;
            return;
        }
        this.scrollY = sy;
        this.maxY = my;
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    /**
     * Sets the left edge directly and resets scrollY to 0 without recomputing maxX or maxY; the
     * next centerOnTarget overwrites all four.
     */
    public final void setScrollX(final int scrollX) {
        this.scrollX = scrollX;
        this.scrollY = 0;
    }

    public final void setMap(final MapLayer mapLayer) {
        this.viewWidth = mapLayer.getWidth();
        this.viewHeight = mapLayer.getHeight();
        // Centring on (0,0) pins the window to the top-left corner of the new map.
        this.clampTo(0, 0);
    }

    public final void setTarget(final BaseSprite target) {
        this.target = target;
    }

    public final int getScrollX() {
        return this.scrollX;
    }

    public final int getScrollY() {
        return this.scrollY;
    }

    public final void centerOnTarget() {
        if (this.target != null) {
            this.clampTo((int) this.target.x, (int) this.target.y);
        }
    }
}

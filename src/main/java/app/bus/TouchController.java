/*
 * Tracks one gesture at a time and forwards touch input to the targets that ScreenStack hit-tests.
 * Brush gestures run dispatchPress then handleRelease, with pressed and pending marking the
 * gesture in progress. Taps go through handleTap, whose target becomes current. replaceCurrent
 * moves the old current into previous, so drag and hover calls reach the target of the last tap or
 * release, while scroll and wheel calls reach current.
 */
package app.bus;

import app.ui.view.Renderable;
import app.dispatch.touch.Brush;
import app.dispatch.touch.Frame;
import app.dispatch.touch.TouchEvent;

public final class TouchController
{
    private static final TouchController INSTANCE;
    private Renderable current;
    private Renderable pending;
    private Renderable previous;
    private boolean pressed;
    private Renderable queued;

    static
    {
        INSTANCE = new TouchController();
    }

    private TouchController()
    {
        this.current = null;
        this.previous = null;
        this.pending = null;
        this.pressed = false;
        this.queued = null;
    }

    public static TouchController getInstance()
    {
        return INSTANCE;
    }

    /**
     * The outgoing target gets onStart and is kept in previous; the incoming one gets onStop. A
     * null target only moves current into previous.
     */
    private void replaceCurrent(Renderable target)
    {
        this.previous = this.current;
        if (this.previous != null)
            this.previous.onStart();
        this.current = target;
        if (this.current != null)
            this.current.onStop();
    }

    /**
     * Only the first press hit-tests. Later presses while pressed go to the pending target's
     * onBrushMove.
     */
    public final void dispatchPress(Brush brush)
    {
        if (this.pressed)
        {
            if (this.pending != null)
                this.pending.onBrushMove(brush);
        }
        else
        {
            // Ends any tap target before hit-testing, and the hit test itself may dismiss the
            // stack's top view.
            if (this.current != null)
                replaceCurrent(null);
            Renderable hit = ScreenStack.getInstance().dispatchTouch(brush);
            if (hit != null)
            {
                this.pending = hit;
                this.pending.onBrushStart(brush);
            }
            // Set even when nothing was hit, so further presses until release are ignored.
            this.pressed = true;
        }
    }

    public final void handleTap(TouchEvent event)
    {
        try
        {
            if (this.queued != null)
            {
                this.queued.onPress(event);
                this.queued = null;
                if (event.isConsumed())
                    return;
            }
            // dispatchKey has already called onPress on the hit; a miss leaves current null.
            Renderable hit = ScreenStack.getInstance().dispatchKey(event);
            replaceCurrent(hit);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void handleRelease(TouchEvent event)
    {
        if (this.pressed)
        {
            int x = event.x;
            int y = event.y;
            if (this.pending != null)
            {
                // The release point ends the brush. If the target carries an image, a Frame made
                // from it is offered to the stack at that point.
                this.pending.onBrushEnd(new Brush(x, y, 0, 0));
                if (this.pending.getImage() != null)
                    ScreenStack.getInstance().dispatchScroll(x, y, new Frame(this.pending));
                this.pending = null;
            }
            this.pressed = false;
        }
        else if (this.current != null)
        {
            this.current.onRelease(event);
            replaceCurrent(null);
        }
    }

    public final void onDrag(TouchEvent event)
    {
        if (this.previous != null)
            this.previous.onDrag(event);
    }

    public final void onHover(TouchEvent event)
    {
        if (this.previous != null)
            this.previous.onFling(event);
    }

    public final void onScroll(TouchEvent event)
    {
        if (this.current != null)
            this.current.onScroll(event);
    }

    public final void onWheel(TouchEvent event)
    {
        if (this.current != null)
            this.current.onZoom(event);
    }
}

package app.bus;

import app.ui.view.Renderable;
import app.dispatch.touch.Brush;
import app.dispatch.touch.Frame;
import app.dispatch.touch.TouchEvent;

/**
 * Singleton that routes press, tap and release input to the renderables found by ScreenStack.
 */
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
     * The outgoing current becomes previous and gets onStart before the new current is set and
     * gets onStop.
     */
    private void replaceCurrent(Renderable paramRenderable)
    {
        this.previous = this.current;
        if (this.previous != null)
            this.previous.onStart();
        this.current = paramRenderable;
        if (this.current != null)
            this.current.onStop();
    }

    /**
     * Only the first press hit-tests. Later presses while pressed go to the pending target's
     * onBrushMove.
     */
    public final void dispatchPress(Brush paramBrush)
    {
        if (this.pressed)
        {
            if (this.pending != null)
                this.pending.onBrushMove(paramBrush);
        }
        else
        {
            if (this.current != null)
                replaceCurrent(null);
            Renderable localRenderable = ScreenStack.getInstance().dispatchTouch(paramBrush);
            if (localRenderable != null)
            {
                this.pending = localRenderable;
                this.pending.onBrushStart(paramBrush);
            }
            this.pressed = true;
        }
    }

    /**
     * A queued target gets the tap once and is then cleared. If it consumes the tap, the stack is
     * not consulted.
     */
    public final void handleTap(TouchEvent paramTouchEvent)
    {
        try
        {
            if (this.queued != null)
            {
                this.queued.onPress(paramTouchEvent);
                this.queued = null;
                if (paramTouchEvent.isConsumed())
                    return;
            }
            Renderable localRenderable = ScreenStack.getInstance().dispatchKey(paramTouchEvent);
            // Runs even for a null result, which moves the old current to previous.
            replaceCurrent(localRenderable);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Ends a press: pending gets the release point, and a scroll frame is dispatched only when
     * pending has an image. Without a press, current gets the release and moves to previous.
     */
    public final void handleRelease(TouchEvent paramTouchEvent)
    {
        if (this.pressed)
        {
            int i = paramTouchEvent.x;
            int j = paramTouchEvent.y;
            if (this.pending != null)
            {
                this.pending.onBrushEnd(new Brush(i, j, 0, 0));
                if (this.pending.getImage() != null)
                    ScreenStack.getInstance().dispatchScroll(i, j, new Frame(this.pending));
                this.pending = null;
            }
            this.pressed = false;
        }
        else if (this.current != null)
        {
            this.current.onRelease(paramTouchEvent);
            replaceCurrent(null);
        }
    }

    /**
     * Drag and hover go to previous, while scroll and wheel go to current.
     */
    public final void onDrag(TouchEvent paramTouchEvent)
    {
        if (this.previous != null)
            this.previous.onDrag(paramTouchEvent);
    }

    public final void onHover(TouchEvent paramTouchEvent)
    {
        if (this.previous != null)
            this.previous.onFling(paramTouchEvent);
    }

    public final void onScroll(TouchEvent paramTouchEvent)
    {
        if (this.current != null)
            this.current.onScroll(paramTouchEvent);
    }

    public final void onWheel(TouchEvent paramTouchEvent)
    {
        if (this.current != null)
            this.current.onZoom(paramTouchEvent);
    }
}

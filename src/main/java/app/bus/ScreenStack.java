package app.bus;

import android.graphics.Canvas;
import android.util.Log;

import app.events.ActionListener;
import app.io.Packet;
import app.ui.dialog.Overlay;
import app.ui.view.Actor;
import app.ui.view.Renderable;

import app.dispatch.Event;
import app.ui.view.InputHandler;
import app.dispatch.net.PacketEvent;
import app.dispatch.touch.Brush;
import app.dispatch.touch.Frame;
import app.dispatch.touch.Texture;
import app.dispatch.touch.TouchEvent;

import java.util.Arrays;

public final class ScreenStack
{
    /**
     * Computed once, so the open/close consistency checks run only when assertions are enabled for
     * this class.
     */
    private static final boolean assertionsOff;
    /**
     * Eager singleton, created when the class loads.
     */
    private static final ScreenStack INSTANCE;
    private Texture background;
    private int height;
    private InputHandler inputHandler;
    private Overlay layer;
    private int offsetX;
    private int offsetY;
    private Actor topView;
    /**
     * Kept in descending priority order by open(). Index 0 is drawn first, so higher indices draw
     * over it and are hit-tested first. open/close swap in new arrays rather than editing this one
     * in place.
     */
    private Actor[] views;
    private int width;

    static
    {
        assertionsOff = !ScreenStack.class.desiredAssertionStatus();
        INSTANCE = new ScreenStack();
    }

    private ScreenStack()
    {
        this.views = new Actor[0];
        this.inputHandler = null;
        this.topView = null;
        this.background = null;
        this.layer = null;
    }

    public static ScreenStack getInstance()
    {
        return INSTANCE;
    }

    /**
     * Matches by reference identity and returns -1 when the actor is absent.
     */
    private int indexOf(Actor paramActor)
    {
        for (int i = 0; i < this.views.length; i++)
            if (this.views[i] == paramActor)
                return i;
        return -1;
    }

    // Views below the topmost visible paused view are not drawn or hit-tested.
    private int findTopVisibleIndex()
    {
        for (int i = -1 + this.views.length; i >= 0; i--)
        {
            Actor localActor = this.views[i];
            if ((localActor.isVisible()) && (localActor.isPaused()))
                return i;
        }
        // With no visible paused view, every view takes part.
        return 0;
    }

    /**
     * The top view gets the first chance. If it misses, it is dismissed before the stack is
     * searched. A visible consumed view stops the search even when nothing in it was hit.
     */
    final Renderable dispatchTouch(Brush paramBrush)
    {
        Renderable localRenderable;
        if (this.topView != null)
        {
            localRenderable = this.topView.hitTestTouch(paramBrush.x, paramBrush.y);
            if (localRenderable != null)
                return localRenderable;
            if (this.topView != null)
            {
                this.topView.detach();
                this.topView.findFocusParent();
                this.topView = null;
            }
        }
        int i = findTopVisibleIndex();
        for (int k = -1 + this.views.length; k >= i; k--)
        {
            Actor localActor = this.views[k];
            if (localActor.isVisible())
            {
                localRenderable = localActor.hitTestTouch(paramBrush.x, paramBrush.y);
                if (localRenderable != null)
                    return localRenderable;
                if (localActor.isConsumed())
                    return null;
            }
        }
        return null;
    }

    /**
     * Same order as dispatchTouch, but a hit receives onPress. A missed top view that is
     * consumed swallows the event and the stack is not searched.
     */
    final Renderable dispatchKey(TouchEvent paramTouchEvent)
    {
        Renderable localRenderable;
        if (this.topView != null)
        {
            localRenderable = this.topView.hitTest(paramTouchEvent.x, paramTouchEvent.y);
            if (localRenderable != null)
            {
                localRenderable.onPress(paramTouchEvent);
                return localRenderable;
            }
            if (this.topView.isConsumed())
            {
                paramTouchEvent.consume();
                if (this.topView != null)
                {
                    this.topView.detach();
                    this.topView.findFocusParent();
                    this.topView = null;
                }
                return null;
            }
            if (this.topView != null)
            {
                this.topView.detach();
                this.topView.findFocusParent();
                this.topView = null;
            }
        }
        int i = findTopVisibleIndex();
        for (int k = -1 + this.views.length; k >= i; k--)
        {
            Actor localActor = this.views[k];
            if (localActor.isVisible())
            {
                localRenderable = localActor.hitTest(paramTouchEvent.x, paramTouchEvent.y);
                if (localRenderable != null)
                {
                    localRenderable.onPress(paramTouchEvent);
                    return localRenderable;
                }
                if (localActor.isConsumed())
                    return null;
            }
        }
        return null;
    }

    public final void setSize(int paramInt1, int paramInt2)
    {
        this.width = paramInt1;
        this.height = paramInt2;
    }

    /**
     * Stops at the first visible view where either the frame or the view reports consumed.
     */
    final void dispatchScroll(int paramInt1, int paramInt2, Frame paramFrame)
    {
        int i = findTopVisibleIndex();
        for (int j = -1 + this.views.length; j >= i; j--)
        {
            Actor localActor = this.views[j];
            if (localActor.isVisible())
            {
                localActor.dispatchFrame(paramInt1, paramInt2, paramFrame);
                if ((paramFrame.isConsumed()) || (localActor.isConsumed()))
                    return;
            }
        }
    }

    public final void draw(Canvas paramCanvas)
    {
        if (paramCanvas != null)
            paramCanvas.drawColor(-16777216);
        int i = findTopVisibleIndex();
        for (int j = 0; j < this.views.length; j++)
        {
            Actor localActor = this.views[j];
            if ((localActor.isVisible()) && (localActor.hasChildren()))
                localActor.render(j < i ? null : paramCanvas);
        }
        if (this.topView != null)
            this.topView.render(paramCanvas);
        if ((this.background != null) && (paramCanvas != null))
        {
            paramCanvas.save();
            paramCanvas.translate(this.offsetX, this.offsetY);
            Texture localTexture = this.background;
            paramCanvas.restore();
        }
    }

    public final void dispatchAction(ActionListener paramActionListener)
    {
        if (this.topView != null)
            this.topView.setClickHandler(paramActionListener);
    }

    /**
     * The previous top view is always detached first. Passing null just clears it.
     */
    public final void setTopView(Actor paramActor)
    {
        if (this.topView != null)
        {
            this.topView.detach();
            this.topView.findFocusParent();
            this.topView = null;
        }
        this.topView = paramActor;
        if (this.topView != null)
        {
            this.topView.attach(null);
            this.topView.fireRelease();
        }
    }

    /**
     * Flips the actor to the other side of the point when it would overflow. If both sides
     * overflow, it is pinned to the right or bottom edge. Example: width 480, actor 100 wide, x
     * 420 gives 520 > 480, so x becomes 320.
     */
    public final void placeWithinBounds(Actor paramActor, int paramInt1, int paramInt2)
    {
        int i = paramInt1 - paramActor.getWidth();
        int j = paramInt1 + paramActor.getWidth();
        int k = paramInt2 - paramActor.getHeight();
        int m = paramActor.getHeight() + paramInt2;
        if (j > this.width)
        {
            if (i < 0)
                paramInt1 = this.width - paramActor.getWidth();
            else
                paramInt1 = i;
        }
        if (m > this.height)
        {
            if (k < 0)
                paramInt2 = this.height - paramActor.getHeight();
            else
                paramInt2 = k;
        }
        paramActor.setPosition(paramInt1, paramInt2);
        setTopView(paramActor);
    }

    /**
     * Order is layer, input handler, top view, then views from index 0 up. The first consumer ends
     * dispatch. An exception is printed and skips the remaining receivers.
     */
    public final void dispatchEvent(Event paramEvent)
    {
        try
        {
            // Any packet event reaches a shown layer, even when it is consumed later.
            if ((this.layer != null) && (this.layer.isShown()) && ((paramEvent instanceof PacketEvent)))
            {
                Packet localPacket = ((PacketEvent)paramEvent).packet;
                this.layer.removeByY(localPacket.getOpcode());
            }
            if (this.inputHandler != null)
            {
                this.inputHandler.dispatchEvent(paramEvent);
                if (paramEvent.isConsumed())
                    return;
            }
            if (this.topView != null)
            {
                this.topView.dispatchEvent(paramEvent);
                if (paramEvent.isConsumed())
                    return;
            }
            // Iterates a local reference, so open/close replacing the array mid-dispatch does not
            // disturb this loop.
            Actor[] arrayOfActor = this.views;
            int i = arrayOfActor.length;
            for (int j = 0; j < i; j++)
            {
                Actor localActor = arrayOfActor[j];
                localActor.dispatchEvent(paramEvent);
                if (paramEvent.isConsumed())
                    return;
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    // The names its callers use for dispatchEvent(Event).
    public final void sendPacket(Event paramEvent) { dispatchEvent(paramEvent); }
    public final void send(Event paramEvent) { dispatchEvent(paramEvent); }

    // The names its callers use for dispatchAction(ActionListener).
    public final void addListener(ActionListener paramActionListener) { dispatchAction(paramActionListener); }
    public final void dispatchEvent(ActionListener paramActionListener) { dispatchAction(paramActionListener); }

    public final void setBackground(Texture paramTexture)
    {
        this.background = paramTexture;
    }

    public final void setInputHandler(InputHandler paramEventSink)
    {
        this.inputHandler = paramEventSink;
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final void setOffset(int paramInt1, int paramInt2)
    {
        this.offsetX = paramInt1;
        this.offsetY = paramInt2;
    }

    /**
     * Returns false without changes if the actor is shown, not focusable, or is the current top
     * view.
     */
    public final synchronized boolean open(Actor paramActor)
    {
        // Throws AssertionError if the actor is already in the stack or shown.
        if (!assertionsOff)
        {
            int n = -1;
            for (int j = 0; j < this.views.length; j++)
                if (this.views[j] == paramActor)
                {
                    n = j;
                    break;
                }
            if ((n != -1) || (paramActor.isShown()))
                throw new AssertionError(Log.e(getClass().getName(), "already open"));
        }
        if ((paramActor.isShown()) || (!paramActor.isFocusable2()))
            return false;
        if (paramActor == this.topView)
            return false;
        paramActor.centerOnScreen();
        int k = this.views.length;
        Actor[] arrayOfActor1 = Arrays.copyOf(this.views, k + 1);
        // Keep views ordered by descending priority
        int m = 0;
        // Stops at the first entry of lower priority, so an equal priority goes after existing
        // ones. Example: [5,3,3,1] plus 3 gives [5,3,3,3,1].
        while (m < k)
        {
            if (paramActor.getPriority() > this.views[m].getPriority())
                break;
            m++;
        }
        // Number of entries shifted right by one to open slot m.
        int i = k - m;
        if (i != 0)
            System.arraycopy(arrayOfActor1, m, arrayOfActor1, m + 1, i);
        arrayOfActor1[m] = paramActor;
        this.views = arrayOfActor1;
        // The actor stays in the stack and true is returned even if these calls throw.
        try
        {
            paramActor.attach(null);
            paramActor.fireRelease();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return true;
    }

    public final int getHeight()
    {
        return this.height;
    }

    /**
     * A null actor throws: AssertionError with assertions on, otherwise NullPointerException at
     * the isShown check. Returns false for an actor that is not shown.
     */
    public final synchronized boolean close(Actor paramActor)
    {
        boolean bool2 = false;
        if (!assertionsOff)
        {
            int j = -1;
            if (paramActor != null)
            {
                for (int k = 0; k < this.views.length; k++)
                    if (this.views[k] == paramActor)
                    {
                        j = k;
                        break;
                    }
            }
            if ((paramActor == null) || (j < 0) || (!paramActor.isShown()))
                throw new AssertionError(Log.e(getClass().getName(), "not open"));
        }
        if (paramActor.isShown())
        {
            Actor.isSupported();
            // The top view is only detached and cleared here; views is left unchanged.
            if (paramActor == this.topView)
            {
                if (this.topView != null)
                {
                    this.topView.detach();
                    this.topView.findFocusParent();
                    this.topView = null;
                }
                bool2 = true;
            }
            else
            {
                int i = indexOf(paramActor);
                int m = this.views.length;
                // Thrown when the actor is shown but not in the stack.
                if ((i >= m) || (i < 0))
                    throw new IndexOutOfBoundsException("Idx:" + i + ",Sz:" + m);
                int n = m - i - 1;
                // The last entry is removed by truncating. Otherwise the two halves are copied
                // around i, e.g. length 4 and i 1 copy [0,1) and [2,4).
                if (n == 0)
                {
                    Actor[] arrayOfActor2 = this.views;
                    int i1 = m - 1;
                    this.views = Arrays.copyOf(arrayOfActor2, i1);
                }
                else
                {
                    Actor[] arrayOfActor1 = new Actor[m - 1];
                    System.arraycopy(this.views, 0, arrayOfActor1, 0, i);
                    System.arraycopy(this.views, i + 1, arrayOfActor1, i, n);
                    this.views = arrayOfActor1;
                }
                try
                {
                    paramActor.detach();
                    paramActor.findFocusParent();
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
                bool2 = true;
            }
        }
        return bool2;
    }

    /**
     * Created lazily with the size at that moment; later setSize calls do not resize it.
     */
    public final Overlay getLayer()
    {
        if (this.layer == null)
            this.layer = new Overlay(this.width, this.height);
        return this.layer;
    }

    // The names its callers use for getLayer and close.
    public final Overlay getClient() { return getLayer(); }
    public final Overlay getNavigator() { return getLayer(); }
    public final boolean remove(Actor paramActor) { return close(paramActor); }

    public final boolean isLayerActive()
    {
        return (this.layer != null) && (this.layer.isActive());
    }

    /**
     * The layer must already exist via getLayer; it is not created here.
     */
    public final void flushLayer()
    {
        this.layer.relayout();
        this.layer.refresh();
    }

    public final void clearTopView()
    {
        if (this.topView != null)
        {
            this.topView.detach();
            this.topView.findFocusParent();
            this.topView = null;
        }
    }

    /**
     * Requires the layer to exist; it is not created here.
     */
    public final void closeAll()
    {
        while (this.views.length > 0)
        {
            Actor[] arrayOfActor = this.views;
            close(arrayOfActor[0]);
            if (this.views == arrayOfActor)
                this.views = Arrays.copyOfRange(arrayOfActor, 1, arrayOfActor.length);
        }
        this.layer.relayout();
        this.layer.refresh();
    }

    /**
     * A draggable top view is dismissed and true is returned. Otherwise nothing closes, and the
     * result is true when some visible view is draggable or consumed.
     */
    public final boolean closeTopOnBack()
    {
        if ((this.topView == null) || (!this.topView.canDrag()))
        {
            for (int i = -1 + this.views.length; i >= 0; i--)
            {
                Actor localActor = this.views[i];
                if ((localActor.isVisible()) && ((localActor.canDrag()) || (localActor.isConsumed())))
                    return true;
            }
            return false;
        }
        if (this.topView != null)
        {
            this.topView.detach();
            this.topView.findFocusParent();
            this.topView = null;
        }
        return true;
    }
}

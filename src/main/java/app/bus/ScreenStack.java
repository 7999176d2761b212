/*
 * Keeps one ordered stack of open views plus one separate top view, and routes drawing, touches,
 * key presses, scroll frames and events through them. open inserts a view by descending priority
 * and close removes it, and each runs the view's attach or detach hooks. The top view is tried
 * before the stack for input and drawn after it, and a touch that misses it dismisses it. Hit
 * tests walk from the last index down and stop at the first hit or at a visible view that reports
 * isConsumed. Events walk from index 0 up.
 */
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
     * True when assertions are disabled for this class; the duplicate and membership checks in
     * open and close run only when it is false.
     */
    private static final boolean assertionsOff;
    private static final ScreenStack INSTANCE;
    private Texture background;
    private int height;
    private InputHandler inputHandler;
    /**
     * Overlay created lazily by getLayer and null until then; flushLayer and closeAll use it
     * directly and expect it to exist.
     */
    private Overlay layer;
    private int offsetX;
    private int offsetY;
    /**
     * View held outside views: it is tried first for input and drawn last, and it is dismissed
     * through detach and findFocusParent when input misses it.
     */
    private Actor topView;
    /**
     * Open views in descending priority, so index 0 is drawn first and hit-tested last. open and
     * close replace the array rather than change it in place, so loops over an older reference
     * stay valid.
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
     * Identity search; returns -1 when the actor is absent.
     */
    private int indexOf(Actor actor)
    {
        for (int i = 0; i < this.views.length; i++)
            if (this.views[i] == actor)
                return i;
        return -1;
    }

    // Views below the topmost visible paused view are not drawn or hit-tested.
    private int findTopVisibleIndex()
    {
        for (int i = -1 + this.views.length; i >= 0; i--)
        {
            Actor view = this.views[i];
            if ((view.isVisible()) && (view.isPaused()))
                return i;
        }
        // With no view both visible and paused, every view takes part.
        return 0;
    }

    /**
     * Returns the top view's hit if there is one, otherwise the first hit from the top of the
     * stack down. A miss on the top view dismisses it before the stack is searched. A visible view
     * that misses but isConsumed ends the search with null, which blocks the views below it.
     */
    final Renderable dispatchTouch(Brush brush)
    {
        Renderable hit;
        if (this.topView != null)
        {
            hit = this.topView.hitTestTouch(brush.x, brush.y);
            if (hit != null)
                return hit;
            if (this.topView != null)
            {
                this.topView.detach();
                this.topView.findFocusParent();
                this.topView = null;
            }
        }
        int bottom = findTopVisibleIndex();
        for (int k = -1 + this.views.length; k >= bottom; k--)
        {
            Actor view = this.views[k];
            if (view.isVisible())
            {
                hit = view.hitTestTouch(brush.x, brush.y);
                if (hit != null)
                    return hit;
                if (view.isConsumed())
                    return null;
            }
        }
        return null;
    }

    /**
     * Same order as dispatchTouch, but a hit receives onPress. A missed top view that is
     * consumed swallows the event and the stack is not searched.
     */
    final Renderable dispatchKey(TouchEvent event)
    {
        Renderable hit;
        if (this.topView != null)
        {
            hit = this.topView.hitTest(event.x, event.y);
            if (hit != null)
            {
                hit.onPress(event);
                return hit;
            }
            if (this.topView.isConsumed())
            {
                event.consume();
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
        int bottom = findTopVisibleIndex();
        for (int k = -1 + this.views.length; k >= bottom; k--)
        {
            Actor view = this.views[k];
            if (view.isVisible())
            {
                hit = view.hitTest(event.x, event.y);
                if (hit != null)
                {
                    hit.onPress(event);
                    return hit;
                }
                if (view.isConsumed())
                    return null;
            }
        }
        return null;
    }

    public final void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /**
     * Offers the frame to visible views from the top down through dispatchFrame, stopping once the
     * frame or the current view reports consumed.
     */
    final void dispatchScroll(int x, int y, Frame frame)
    {
        int bottom = findTopVisibleIndex();
        for (int j = -1 + this.views.length; j >= bottom; j--)
        {
            Actor view = this.views[j];
            if (view.isVisible())
            {
                view.dispatchFrame(x, y, frame);
                if ((frame.isConsumed()) || (view.isConsumed()))
                    return;
            }
        }
    }

    public final void draw(Canvas canvas)
    {
        // -16777216 is 0xFF000000, opaque black, so the whole canvas is cleared first.
        if (canvas != null)
            canvas.drawColor(-16777216);
        int bottom = findTopVisibleIndex();
        for (int j = 0; j < this.views.length; j++)
        {
            Actor view = this.views[j];
            // Views below the top visible paused one still get render, but with a null canvas;
            // views without children are not rendered at all.
            if ((view.isVisible()) && (view.hasChildren()))
                view.render(j < bottom ? null : canvas);
        }
        // Rendered after the stack so it appears above every view.
        if (this.topView != null)
            this.topView.render(canvas);
        if ((this.background != null) && (canvas != null))
        {
            canvas.save();
            canvas.translate(this.offsetX, this.offsetY);
            canvas.restore();
        }
    }

    /**
     * Only the top view takes the listener; without one the call does nothing.
     */
    public final void dispatchAction(ActionListener listener)
    {
        if (this.topView != null)
            this.topView.setClickHandler(listener);
    }

    /**
     * The old top view is detached before the new one is attached with the same attach and
     * fireRelease steps that open uses. Passing null only dismisses the current one.
     */
    public final void setTopView(Actor actor)
    {
        if (this.topView != null)
        {
            this.topView.detach();
            this.topView.findFocusParent();
            this.topView = null;
        }
        this.topView = actor;
        if (this.topView != null)
        {
            this.topView.attach(null);
            this.topView.fireRelease();
        }
    }

    /**
     * Treats (x, y) as an anchor and flips the actor left of or above it when it would cross the
     * right or bottom edge. If flipping would go below 0, the actor is aligned to that far edge
     * instead. Example: screen width 480, actor width 100 and x 420 give right 520 > 480 and left
     * 320, so x becomes 320. The placed actor then becomes the top view.
     */
    public final void placeWithinBounds(Actor actor, int x, int y)
    {
        int left = x - actor.getWidth();
        int right = x + actor.getWidth();
        int top = y - actor.getHeight();
        int bottom = actor.getHeight() + y;
        if (right > this.width)
        {
            if (left < 0)
                x = this.width - actor.getWidth();
            else
                x = left;
        }
        if (bottom > this.height)
        {
            if (top < 0)
                y = this.height - actor.getHeight();
            else
                y = top;
        }
        actor.setPosition(x, y);
        setTopView(actor);
    }

    /**
     * The overlay first drops an entry keyed by a packet's opcode. The event then goes to the
     * input handler, the top view and finally the stack from index 0 upward, stopping at the first
     * that consumes it. Exceptions from any handler are printed and swallowed.
     */
    public final void dispatchEvent(Event event)
    {
        try
        {
            if ((this.layer != null) && (this.layer.isShown()) && ((event instanceof PacketEvent)))
            {
                Packet packet = ((PacketEvent)event).packet;
                this.layer.removeByY(packet.getOpcode());
            }
            if (this.inputHandler != null)
            {
                this.inputHandler.dispatchEvent(event);
                if (event.isConsumed())
                    return;
            }
            if (this.topView != null)
            {
                this.topView.dispatchEvent(event);
                if (event.isConsumed())
                    return;
            }
            // Local reference, so views opened or closed by a handler during dispatch do not
            // change this loop.
            Actor[] snapshot = this.views;
            int count = snapshot.length;
            for (int j = 0; j < count; j++)
            {
                Actor view = snapshot[j];
                view.dispatchEvent(event);
                if (event.isConsumed())
                    return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // The names its callers use for dispatchEvent(Event).
    public final void sendPacket(Event event) { dispatchEvent(event); }
    public final void send(Event event) { dispatchEvent(event); }

    // The names its callers use for dispatchAction(ActionListener).
    public final void addListener(ActionListener listener) { dispatchAction(listener); }
    public final void dispatchEvent(ActionListener listener) { dispatchAction(listener); }

    public final void setBackground(Texture texture)
    {
        this.background = texture;
    }

    public final void setInputHandler(InputHandler handler)
    {
        this.inputHandler = handler;
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final void setOffset(int x, int y)
    {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Returns false without changing anything when the actor is already shown, refuses canOpen, or
     * is the current top view. Otherwise the actor is centred, inserted by priority and attached.
     */
    public final synchronized boolean open(Actor actor)
    {
        if (!assertionsOff)
        {
            int found = -1;
            for (int j = 0; j < this.views.length; j++)
                if (this.views[j] == actor)
                {
                    found = j;
                    break;
                }
            if ((found != -1) || (actor.isShown()))
                throw new AssertionError(Log.e(getClass().getName(), "already open"));
        }
        if ((actor.isShown()) || (!actor.canOpen()))
            return false;
        if (actor == this.topView)
            return false;
        actor.centerOnScreen();
        int count = this.views.length;
        Actor[] grown = Arrays.copyOf(this.views, count + 1);
        // Keep views ordered by descending priority
        int slot = 0;
        while (slot < count)
        {
            // The strict comparison places a new view after existing views of equal priority.
            // Example: priorities [5, 3, 1] and a new 3 stop at slot 2, giving [5, 3, 3, 1].
            if (actor.getPriority() > this.views[slot].getPriority())
                break;
            slot++;
        }
        // Number of entries shifted right by one to open the slot.
        int shifted = count - slot;
        if (shifted != 0)
            System.arraycopy(grown, slot, grown, slot + 1, shifted);
        grown[slot] = actor;
        this.views = grown;
        // The view stays in the stack and true is returned even if attach or fireRelease throws.
        try
        {
            actor.attach(null);
            actor.fireRelease();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    public final int getHeight()
    {
        return this.height;
    }

    /**
     * Returns false when the actor is not shown. A shown top view is only dismissed, since it is
     * not removed from views. Any other shown actor must be in the stack, or
     * IndexOutOfBoundsException is thrown.
     */
    public final synchronized boolean close(Actor actor)
    {
        boolean closed = false;
        if (!assertionsOff)
        {
            int found = -1;
            if (actor != null)
            {
                for (int k = 0; k < this.views.length; k++)
                    if (this.views[k] == actor)
                    {
                        found = k;
                        break;
                    }
            }
            if ((actor == null) || (found < 0) || (!actor.isShown()))
                throw new AssertionError(Log.e(getClass().getName(), "not open"));
        }
        if (actor.isShown())
        {
            Actor.isSupported();
            if (actor == this.topView)
            {
                if (this.topView != null)
                {
                    this.topView.detach();
                    this.topView.findFocusParent();
                    this.topView = null;
                }
                closed = true;
            }
            else
            {
                int index = indexOf(actor);
                int count = this.views.length;
                if ((index >= count) || (index < 0))
                    throw new IndexOutOfBoundsException("Idx:" + index + ",Sz:" + count);
                int after = count - index - 1;
                // The last entry is removed by truncating. Otherwise the two halves are copied
                // around index, e.g. length 4 and index 1 copy [0,1) and [2,4).
                if (after == 0)
                {
                    this.views = Arrays.copyOf(this.views, count - 1);
                }
                else
                {
                    Actor[] shrunk = new Actor[count - 1];
                    System.arraycopy(this.views, 0, shrunk, 0, index);
                    System.arraycopy(this.views, index + 1, shrunk, index, after);
                    this.views = shrunk;
                }
                // Detach failures are printed only; by then the view is already out of the array
                // and true is returned.
                try
                {
                    actor.detach();
                    actor.findFocusParent();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                closed = true;
            }
        }
        return closed;
    }

    /**
     * Created on first use with the size last given to setSize; later setSize calls do not resize
     * it.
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
    public final boolean remove(Actor actor) { return close(actor); }

    public final boolean isLayerActive()
    {
        return (this.layer != null) && (this.layer.isActive());
    }

    /**
     * Expects getLayer to have created the layer already.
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
     * Closes views from index 0 up. When close leaves the array unchanged, as for an unshown view
     * or one that is also the top view, the entry is dropped by hand so the loop always ends. The
     * layer is then refreshed, which expects it to exist.
     */
    public final void closeAll()
    {
        while (this.views.length > 0)
        {
            Actor[] before = this.views;
            close(before[0]);
            if (this.views == before)
                this.views = Arrays.copyOfRange(before, 1, before.length);
        }
        this.layer.relayout();
        this.layer.refresh();
    }

    /**
     * With a draggable top view, dismisses it and returns true. Otherwise nothing is closed: it
     * returns true if any visible stack view canDrag or isConsumed, and false if none does.
     */
    public final boolean closeTopOnBack()
    {
        if ((this.topView == null) || (!this.topView.canDrag()))
        {
            for (int i = -1 + this.views.length; i >= 0; i--)
            {
                Actor view = this.views[i];
                if ((view.isVisible()) && ((view.canDrag()) || (view.isConsumed())))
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

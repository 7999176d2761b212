/*
 * Keeps a single non-interactive bubble page, which obtain creates and release closes and drops.
 * placeAt opens it at a rect's top-left corner and does nothing while it is already shown. placeAt
 * reads the static instance, so it must be called after obtain and before release.
 */
package app.ui.partner;

import android.graphics.Rect;
import app.bus.ScreenStack;
import app.ui.Page;
import ui.text.HAlign;
import ui.text.VAlign;

public final class RouteBubble extends Page {
    private static RouteBubble instance;

    private RouteBubble() {
        super();
        load("89.ud");
        setInteractive(false);
    }

    static RouteBubble obtain() {
        if (instance == null) {
            instance = new RouteBubble();
        }
        return instance;
    }

    static final void release() {
        if (instance != null) {
            ScreenStack.getInstance().close(instance);
        }
        // The instance is cleared even when it was never opened, so the next obtain builds a fresh
        // page.
        instance = null;
    }

    /**
     * Puts the bubble's top-left at the rect's top-left. Nothing happens while it is already
     * shown.
     */
    final void placeAt(Rect rect) {
        if (!instance.isShown()) {
            setInsets(rect.left, rect.top, 0, 0);
            setAlignment(HAlign.Left, VAlign.Top);
            if (!isShown()) {
                ScreenStack.getInstance().open(this);
            }
        }
    }
}

/*
 * Keeps a single non-interactive bubble page, which obtain creates and release closes and drops.
 * placeAt opens it with its right edge and top aligned to the rect's right edge and top, and does
 * nothing while it is already shown.
 */
package app.ui.partner;

import android.graphics.Rect;
import app.bus.ScreenStack;
import app.ui.Page;
import ui.text.HAlign;
import ui.text.VAlign;

public final class StatusBubble extends Page {
    private static StatusBubble instance;

    private StatusBubble() {
        super();
        load("91.ud");
        setInteractive(false);
    }

    static StatusBubble obtain() {
        if (instance == null) {
            instance = new StatusBubble();
        }
        return instance;
    }

    static final void release() {
        if (instance != null) {
            ScreenStack.getInstance().close(instance);
        }
        instance = null;
    }

    final void placeAt(Rect rect) {
        if (!isShown()) {
            // Example: a rect right edge of 300 and a page width of 90 give a left inset of 210.
            setInsets(rect.right - width, rect.top, 0, 0);
            setAlignment(HAlign.Left, VAlign.Top);
            if (!isShown()) {
                ScreenStack.getInstance().open(this);
            }
        }
    }
}

/*
 * Keeps a single non-interactive bubble page, which obtain creates and release closes. placeAt
 * centers it horizontally on a rect, 4 pixels above the rect's top.
 */
package app.ui.partner;

import android.graphics.Rect;
import app.bus.ScreenStack;
import app.ui.Page;
import ui.text.HAlign;
import ui.text.VAlign;

public final class RouteBubbleAlt extends Page {
    private static RouteBubbleAlt instance;

    private RouteBubbleAlt() {
        super();
        load("90.ud");
        setInteractive(false);
    }

    public static RouteBubbleAlt obtain() {
        if (instance == null) {
            instance = new RouteBubbleAlt();
        }
        return instance;
    }

    public static final void release() {
        if (instance != null) {
            ScreenStack.getInstance().close(instance);
        }
        instance = null;
    }

    public final void placeAt(Rect rect) {
        if (!instance.isShown()) {
            int centerX = rect.centerX();
            int finalX;
            // Shift right when the rect is too narrow to center on
            if (centerX != rect.left) {
                finalX = centerX;
            } else {
                finalX = centerX + 39;
            }
            int finalY = rect.top;
            // Example: finalX 200, page width 80 and top 50 give insets of 156 and 46.
            setInsets(finalX - width / 2 - 4, finalY - 4, 0, 0);
            setAlignment(HAlign.Left, VAlign.Top);
            if (!isShown()) {
                ScreenStack.getInstance().open(this);
            }
        }
    }
}

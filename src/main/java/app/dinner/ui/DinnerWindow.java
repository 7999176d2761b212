/*
 * Lazily created help page that shows a fixed block of markup text on a rounded background. The
 * constructor measures the wrapped text at 600 pixels, makes the page 10 pixels larger in each
 * direction, and places it with its right edge at x 691. open puts it on the screen stack as the
 * top view, and canDrag clears that top view again.
 */
package app.dinner.ui;

import ui.skin.RoundRectSkin;
import app.bus.ScreenStack;
import app.markup.MarkupTextRenderer;
import app.ui.Page;
import app.ui.RichText;

public final class DinnerWindow extends Page {

    private static DinnerWindow instance;

    public DinnerWindow() {
        // Set the visual style for this page
        RoundRectSkin bgSkin = new RoundRectSkin(-3959248, -436207616, 5);
        setStyle(bgSkin);

        // Create the instruction text content
        String instructions = 
            "1,\u6bcf\u5929\u90fd\u6709\u591a\u6b21\u673a\u4f1a\u5f00\u8bbe\u5bb4\u5e2d\uff0c" +
            "VIP\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u6b21\u6570\u8d8a\u591a\u3002@{n}" +
            "2,\u6bcf\u5929\u53ef\u4ee5\u53c2\u52a0\u591a\u6b21\u5176\u4ed6\u73a9\u5bb6" +
            "\u4e3e\u529e\u7684\u5bb4\u5e2d\uff0cVIP\u7b49\u7ea7\u8d8a\u9ad8\uff0c" +
            "\u6b21\u6570\u8d8a\u591a\u3002@{n}" +
            "3,\u5bb4\u5e2d\u5f00\u59cb\u540e\uff0c\u4e3b\u4eba\u4e0d\u80fd\u79bb\u5f00" +
            "\u4f1a\u573a\u3002\u5982\u679c\u6389\u7ebf\u6216\u5173\u95ed\u6e38\u620f\uff0c" +
            "\u4e0b\u6b21\u767b\u5f55\u65f6\u56de\u5230\u573a\u666f\u6216\u53d1" +
            "\u9001\u5956\u52b1\u3002\u5ba2\u4eba\u53ef\u4ee5\u81ea\u7531\u79bb" +
            "\u5f00\u8fdb\u5165\uff0c\u79bb\u5f00\u89c6\u4e3a\u4f7f\u7528\u4e00\u6b21" +
            "\u53c2\u4e0e\u673a\u4f1a\u3002\u540c\u65f6\uff0c\u53ea\u6709\u5728\u4e0b" +
            "\u8f6e\u4e0a\u83dc\u65f6\uff0c\u624d\u4f1a\u53d1\u653e\u5956\u52b1@{n}" +
            "4,\u5f00\u542f\u5bb4\u5e2d\u540e\uff0c\u4e3b\u4eba\u548c\u5ba2\u4eba" +
            "\u6bcf\u6b21\u4e0a\u83dc\u65f6\uff0c\u53ef\u4ee5\u83b7\u5f97\u4e00" +
            "\u6b21\u5956\u52b1\uff0c\u5373\u65f6\u53d1\u9001\u3002@{n}" +
            "5,\u5f00\u542f\u5bb4\u5e2d\u540e\uff0c\u4e3b\u4eba\u6216\u5ba2\u4eba" +
            "\u656c\u8336\u53ca\u656c\u9152\u7684\u65f6\u5019\uff0c\u81ea\u5df1\u548c" +
            "\u5bf9\u8c61\u90fd\u4f1a\u83b7\u5f97\u4e00\u6b21\u5956\u52b1\uff0c\u5373" +
            "\u65f6\u53d1\u9001\u3002@{n}" +
            "6,\u5bb4\u5e2d\u7ed3\u675f\u540e\uff0c\u5168\u7a0b\u53c2\u4e0e\u5bb4" +
            "\u4f1a\u7684\u5ba2\u4eba\uff0c\u5c06\u4f1a\u83b7\u5f97\u4e3b\u4eba\u7684\u56de" +
            "\u793c\uff0c\u4e09\u79cd\u4e0d\u540c\u7684\u5bb4\u5e2d\uff0c\u4e09\u79cd" +
            "\u4e0d\u540c\u7684\u56de\u62a5\u5956\u52b1\u3002@{n}" +
            "7,\u5bb4\u5e2d\u7ed3\u675f\u540e\uff0c\u4e3b\u4eba\u5c06\u4f1a\u83b7" +
            "\u5f97\u5bb4\u4f1a\u793c\u5305\uff0c\u540c\u65f6\uff0c\u4f1a" +
            "\u6839\u636e\u5ba2\u4eba\u7684\u4eba\u6570\u968f\u673a\u53d1\u9001\u8d60" +
            "\u793c\u4e00\u4efd\uff0c\u5ba2\u4eba\u4eba\u6570" +
            "\u8d8a\u591a\uff0c\u8d60\u793c\u7b49\u7ea7\u8d8a\u9ad8@{n}" +
            "8,\u56de\u793c\u4ee5\u53ca\u8d60\u793c\u90fd\u5728" +
            "\u3010\u9886\u5956\u3011\u4e2d\u67e5\u770b\u53ca\u9886\u53d6\u3002@{n}";

        // One renderer serves both the measurement and the RichText, so the text is drawn exactly
        // as it was measured.
        MarkupTextRenderer renderer = new MarkupTextRenderer(
            instructions, 0xFFFFFFFF, 0x10
        );

        // Calculate required height for wrapped text
        int textWidth = 600;
        // Height depends on the wrap width, so the text is measured at the same 600 that the
        // display uses below.
        int textHeight = renderer.measureWrappedHeight(textWidth);

        // Create and configure the rich text display
        RichText textDisplay = new RichText(renderer);
        textDisplay.setSize(textWidth, textHeight);

        // A 5-pixel margin on every side; e.g. text 600 by 300 gives a page 610 by 310, with the
        // text placed at (5, 5).
        int totalWidth = textWidth + 10;
        int totalHeight = textHeight + 10;
        setSize(totalWidth, totalHeight);

        textDisplay.setPosition(5, 5);
        addChild(textDisplay);
        // Runs after setSize, so the width read here is the final page width; e.g. width 610 gives
        // x 81 and a right edge at 691.
        setPosition(691 - width, 52);
    }

    /**
     * Created on first call; later calls return the same window with its text already laid out.
     */
    public static DinnerWindow getInstance() {
        if (instance == null) {
            instance = new DinnerWindow();
        }
        return instance;
    }

    /**
     * Dragging removes the window from the top view and is always allowed.
     */
    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().clearTopView();
        return true;
    }

    /**
     * Shows the window as the screen stack's top view; canDrag undoes this.
     */
    public final void open() {
        ScreenStack.getInstance().setTopView(this);
    }
}

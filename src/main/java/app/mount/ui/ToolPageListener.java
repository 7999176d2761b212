package app.mount.ui;

import app.events.ActionListener;
import app.ui.view.Widget;
import app.dispatch.Event;

/**
 * Steps to the next tool and redraws it. Nothing happens while tools is null.
 */
final class ToolPageListener implements ActionListener
{
    final MountToolDialog this$0;

    ToolPageListener(MountToolDialog mounttooldialog)
    {
        this$0 = mounttooldialog;
    }

    @Override
    public final void onAction(final Object obj,final Event te)
    {
        // the direction tag is read but both buttons move to the next tool
        ((Boolean)((Widget)obj).getTag()).booleanValue();

        if(this$0.tools == null)
            return;
        this$0.selectedIndex++;
        // Wraps to the first tool after the last one. For example, with 3 tools, index 2 goes to
        // 0.
        if(this$0.selectedIndex > this$0.tools.length - 1)
            this$0.selectedIndex = 0;

        this$0.showTool(this$0.tools[this$0.selectedIndex]);
    }
}

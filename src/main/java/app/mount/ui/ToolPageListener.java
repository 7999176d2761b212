/*
 * Moves MountToolDialog to the next tool, wrapping from the last index back to 0, and redraws it;
 * with 3 tools, the index goes 0, 1, 2, 0.
 */
package app.mount.ui;

import app.events.ActionListener;
import app.ui.view.Widget;
import app.dispatch.Event;

final class ToolPageListener implements ActionListener
{
    final MountToolDialog owner;

    ToolPageListener(MountToolDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(final Object obj,final Event te)
    {
        // the direction tag is read but both buttons move to the next tool
        ((Boolean)((Widget)obj).getTag()).booleanValue();

        // Does nothing before setTools has stored an array.
        if(owner.tools == null)
            return;
        owner.selectedIndex++;
        if(owner.selectedIndex > owner.tools.length - 1)
            owner.selectedIndex = 0;

        owner.showTool(owner.tools[owner.selectedIndex]);
    }
}

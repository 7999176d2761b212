/*
 * Raises or lowers MountToolDialog's upgradeLevel by one according to the arrow's Boolean tag,
 * never going below 0. For a positive level, it requests the selected tool's mode at that level
 * with request -17135.
 */
package app.mount.ui;

import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Widget;
import com.app.codec.LayerData;
import app.dispatch.Event;
import mapp.access.GameLoop;

final class ToolLevelListener implements ActionListener
{
    final MountToolDialog owner;

    ToolLevelListener(MountToolDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(final Object obj, final Event te)
    {
        boolean isPlus = ((Boolean)((Widget)obj).getTag()).booleanValue();
        
        int preLevel = owner.upgradeLevel;
        
        if(isPlus)
        {
            owner.upgradeLevel++;
        } else
        {
            owner.upgradeLevel--;
            if(owner.upgradeLevel < 0)
                owner.upgradeLevel = 0;
        }
        // At level 0 nothing is sent. For example, level 1 with minus becomes 0 and sends nothing,
        // while level 1 with plus becomes 2 and sends tag 2.
        if(owner.upgradeLevel > 0)
        {
            LayerData info = new LayerData();
            info.setMode(owner.tools[owner.selectedIndex].getMode());
            info.setTag((byte)owner.upgradeLevel);
            info.markFieldsPresent();
            Packet sp = Packet.newRequest((short)-17135);
            sp.setPayload(info);
            GameLoop.getInstance().sendRequest(sp);
        } 
    }
}

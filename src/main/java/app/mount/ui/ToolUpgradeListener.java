/*
 * Sends upgrade request -17145 for the selected tool's mode, using the upgradeLevel currently
 * shown in MountToolDialog. updateTool enables the button only for a positive level, and tools
 * must already be set.
 */
package app.mount.ui;

import app.events.ActionListener;
import app.io.Packet;
import com.app.codec.LayerData;
import app.dispatch.Event;
import mapp.access.GameLoop;

final class ToolUpgradeListener implements ActionListener
{
    final MountToolDialog owner;

    ToolUpgradeListener(MountToolDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(final Object obj,final Event te)
    {
        final LayerData info = new LayerData();
        info.setMode(owner.tools[owner.selectedIndex].getMode());
        info.setTag((byte)owner.upgradeLevel);
        info.markFieldsPresent();
        final Packet sp = Packet.newRequest((short)-17145);
        sp.setPayload(info);
        GameLoop.getInstance().sendRequest(sp);
    }
}

/*
 * Sends the operation chosen in MountOperateDialog's confirm mode inside a MapLayer as request
 * -17146. The button's Integer tag (0 to 2) goes into offsetX and the dialog's selectedIndex into
 * kind.
 */
package app.mount.ui;

import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Widget;
import com.app.codec.MapLayer;
import app.dispatch.Event;
import mapp.access.GameLoop;

final class OperateConfirmListener implements ActionListener
{
    final MountOperateDialog owner;

    OperateConfirmListener(MountOperateDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(final Object obj,final Event te)
    {
        // The pressed widget must carry an Integer tag, as open sets on all three buttons.
        final int operationMode =  ((Integer)((Widget)obj).getTag()).intValue();
        MapLayer layer = new MapLayer();
        layer.setKind(owner.selectedIndex);
        layer.setOffsetX(operationMode);
        layer.addPresence(17);
        Packet packet = Packet.newRequest((short)-17146);
        packet.setPayload(layer);
        GameLoop.getInstance().sendRequest(packet);
    }
}

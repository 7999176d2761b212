/*
 * Sends the row picked in MountOperateDialog's mode 0 as the kind of a TileInfo in request -17148.
 * No cell index is included.
 */
package app.mount.ui;

import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Widget;
import com.app.codec.TileInfo;
import app.dispatch.Event;
import mapp.access.GameLoop;

final class OperateSelectListener implements ActionListener
{
    final MountOperateDialog owner;

    OperateSelectListener(MountOperateDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(final Object obj,final Event te)
    {
        final int operation = ((Integer)((Widget)obj).getTag()).intValue();

        final TileInfo vo = new TileInfo();
        // The tag is 0 to 2, so the byte cast keeps its value.
        vo.setKind((byte)operation);
        vo.addFlag(1);
        final Packet sp = Packet.newRequest((short)-17148);
        sp.setPayload(vo);
        GameLoop.getInstance().sendRequest(sp);
    }
}

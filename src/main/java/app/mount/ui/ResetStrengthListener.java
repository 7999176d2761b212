/*
 * Sends the TileInfo that MountResetDialog.refresh stored on the strength button as request
 * -17136, then calls requestAcquire on that dialog.
 */
package app.mount.ui;

import app.events.ActionListener;
import app.ui.SpriteButton;
import app.io.Packet;
import com.app.codec.TileInfo;
import app.dispatch.Event;
import mapp.access.GameLoop;

final class ResetStrengthListener implements ActionListener
{
    final MountResetDialog owner;

    ResetStrengthListener(MountResetDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(final Object obj, final Event te)
    {
        // The widget must be the strength button, whose tag refresh set.
        final TileInfo vo = (TileInfo)((SpriteButton)obj).getTag();
        vo.addFlag(7);
        Packet sp = Packet.newRequest((short)-17136);
        sp.setPayload(vo);
        GameLoop.getInstance().sendRequest(sp);
        owner.requestAcquire();
    }
}

/*
 * Press action of the finish-quick button, which is visible only outside the ready state. It wraps
 * a ProgressState with flag bit 1 in a new -15867 request and sends it through GameLoop. The
 * matching -15867 reply falls to ServerMessageHandler's default case.
 */
package app.zenvario;

import app.io.Packet;
import com.app.map2.ProgressState;
import mapp.access.GameLoop;

/**
 * Bound to finish_quick; sends the same -15867 request as sendZenvarioRequest, but with rank 1.
 */
final class StartZenvarioListener implements app.events.ActionListener
{
    final ZenvarioWindow owner;

    StartZenvarioListener( ZenvarioWindow zenvarioWindow )
    {
        this.owner = zenvarioWindow;
    }

    @Override
    public final void onAction(Object source, app.dispatch.Event event)
    {
        Packet req = Packet.newRequest( (short) -15867 );
        ProgressState progressInfo = new ProgressState();
        progressInfo.setRank((byte) 1);
        progressInfo.orFlags(1);
        req.setPayload(progressInfo);
        GameLoop.getInstance().sendPacket(req);
    }
}

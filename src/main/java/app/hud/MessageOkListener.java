/*
 * Dismissal handler shared by the OK button, canDrag and the countdown: it calls requestAcquire on
 * MessageDialog, then sends a request with id rewardId unless that id is zero.
 */
package app.hud;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import mapp.access.GameLoop;

final class MessageOkListener
        implements ActionListener
{
    final MessageDialog owner;

    MessageOkListener(MessageDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(Object target, Event event)
    {
        owner.requestAcquire();
        if (owner.rewardId != 0)
        {
            Packet packet = Packet.newRequest(owner.rewardId);
            GameLoop.getInstance().sendPacket(packet);
        }
        // The event is null when canDrag or the countdown listener calls this directly.
        if (event != null) {
            event.complete();
        }
    }
}

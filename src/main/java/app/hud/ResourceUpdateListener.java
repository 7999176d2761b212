/*
 * Parses a key 4156 packet into an OptionalFieldsRecord, sets PlayerInfoDialog's energy cooldown
 * from its first int and its vigour cooldown from its second, then completes the event.
 */
package app.hud;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.app.records2.OptionalFieldsRecord;

final class ResourceUpdateListener
        implements ActionListener
{
    final PlayerInfoDialog owner;

    ResourceUpdateListener(PlayerInfoDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(Object target, Event event)
    {
        // Any event that is not a PacketEvent fails this cast.
        Packet packet = ((PacketEvent)event).packet;
        OptionalFieldsRecord timerRecord = new OptionalFieldsRecord();
        packet.parse(timerRecord);
        owner.energyCooldown.setRemainingTime(timerRecord.getIntValue());
        owner.vigourCooldown.setRemainingTime(timerRecord.getSecondInt());
        event.complete();
    }
}

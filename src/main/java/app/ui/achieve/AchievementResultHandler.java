/*
 * Handles reply packets for AchievementPage. Opcode -16380 is parsed into a UserProfile, and the
 * page's targetItem is checked only when the hidden flag is set. Every event is finished, whatever
 * the opcode.
 */
package app.ui.achieve;

import com.app.profile.UserProfile;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class AchievementResultHandler implements ActionListener
{
    final AchievementPage page;

    AchievementResultHandler(AchievementPage page)
    {
        this.page = page;
    }

    public final void onAction(Object sender, Event event)
    {
        Packet packet = ((PacketEvent)event).packet;
        switch(packet.getOpcode())
        {
            case -16380:
                UserProfile profile = new UserProfile();
                packet.parse(profile);

                if(!profile.getHidden())
                    break;
                page.checkTargetItem();
                break;
        }
        event.finish();
    }
}

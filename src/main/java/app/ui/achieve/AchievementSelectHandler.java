/*
 * Handles a tap on an AchievementPage item. The tapped frame becomes the page's targetItem, and a
 * request carrying a fresh UserProfile with the tapped code is sent. AchievementResultHandler
 * checks that item when the reply arrives.
 */
package app.ui.achieve;

import com.app.profile.UserProfile;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.FrameWidget;
import mapp.access.GameLoop;

final class AchievementSelectHandler implements ActionListener
{
    final AchievementPage page;

    AchievementSelectHandler(AchievementPage page)
    {
        this.page = page;
    }

    /**
     * Remembers the tapped item as targetItem, then sends request -16381 with only the profile
     * code set. Reply -16380 later checks that item through checkTargetItem.
     */
    public final void onAction(Object sender, Event event)
    {
        FrameWidget panel = (FrameWidget)sender;
        UserProfile tappedProfile = (UserProfile)panel.getTag();
        page.targetItem = panel;

        // The request/reply pair -16381 → -16380 is mapped on the current layer before the request
        // is sent.
        ScreenStack.getInstance().getLayer().setKeyMapping((short) -16381, (short) -16380);
        Packet packet = Packet.newRequest((short) -16381);

        UserProfile profile = new UserProfile();
        short code = tappedProfile.getCode();
        profile.setCode(code);
        // The code must also be marked as set; assigning it alone is not enough for the payload to
        // carry it.
        profile.markCodeSet();

        packet.setPayload(profile);
        GameLoop.getInstance().sendRequest(packet);
        event.finish();
    }
}

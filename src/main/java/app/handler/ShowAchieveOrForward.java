/*
 * Parses a ProfileBundle. With neither primary nor secondary set, it shows a toast built from a
 * string resource; otherwise it passes the bundle to AchievementPage and refreshes the page.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.toast.ToastDispatcher;
import app.ui.achieve.AchievementPage;
import mapp.access.GameLoop;
import com.tx.wxii_project.R;
import com.app.profile.ProfileBundle;

final class ShowAchieveOrForward implements ActionListener {
   final HandlerRegistry registry;

   ShowAchieveOrForward(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      ProfileBundle message = new ProfileBundle();
      packet.parse(message);
      // The toast is chosen only when both are null; a bundle with just one of them set still goes
      // to the page.
      if(message.getSecondary() == null && message.getPrimary() == null) {
         ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.achieve_title_4), null);
      } else {
         AchievementPage.getInstance().setProfiles(message);
         // Called after setProfiles, so it runs with the new bundle already set.
         AchievementPage.getInstance().refresh();
      }

      event.complete();
   }
}

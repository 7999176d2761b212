/*
 * Handles the compose window's snatch button: it checks status 19, then either opens CdWindow for
 * the selected item or shows a toast explaining why it cannot.
 */
package app.arts.ui;

import app.game.StatusManager;
import app.toast.ToastDispatcher;
import com.app.protocol.Metadata;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import app.dispatch.Event;
import mapp.access.GameLoop;

final class SnatchClick implements ActionListener {

   final ComposeWindow owner;
   SnatchClick(ComposeWindow window) {
      owner = window;
   }

   @Override
   public final void onAction(Object obj, Event ev) {
      // Status 19 must be active here.
      if (StatusManager.instance.isStatusActive(19)) {
         Metadata meta = (Metadata)owner.itemGrid.getTag();
         // With no selection nothing is shown, but the event is still consumed.
         if (meta != null) {
            // If there are items to swipe, open the selection dialog.
            if (meta.getWeight() > 0) {
               CdWindow.getInstance().updateSelection(meta);
            } else {
               ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title18), null);
            }
         }
      } else {
         ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title19), null);
      }
      ev.consume();
   }

}

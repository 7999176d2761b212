/*
 * Handles the cancel button of the deploy window. It reads a serial from the record stored as the
 * window's tag, then either shows a toast or sends a request that carries that serial.
 */
package app.partner;

import app.game.InventoryManager;
import app.toast.ToastDispatcher;
import com.data.records.ExtendedRecord;
import com.data.records.ExtendedSparseRecord;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class DeployCancelHandler implements ActionListener {
   final DeployWnd window;

   DeployCancelHandler(DeployWnd window) {
      this.window = window;
   }

   @Override
   public final void onAction(Object source, Event event) {
      int serial = ((ExtendedRecord)DeployWnd.instance.getTag()).getSerial();
      // If the serial equals the current character's id, only a localized toast appears and
      // nothing is sent. Any other serial goes to the server in request 4147, and the event is
      // consumed in both cases.
      if (serial == InventoryManager.INSTANCE.character.getId()) {
         ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.vAccount_wnd_title5), null);
      } else {
         Packet request = Packet.newRequest((short)4147);
         ExtendedSparseRecord query;
         (query = new ExtendedSparseRecord()).setVersion(serial);
         query.addPresence(1);
         request.setPayload(query);
         GameLoop.getInstance().send(request);
      }

      event.consume();
   }
}

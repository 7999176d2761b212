/*
 * Handles the per-cell button that CdItemRenderer sets up, sending request 4136 with the record
 * the renderer stored in the button's tag.
 */
package app.arts.ui;

import com.data.records.ExtendedSparseRecord;
import app.bus.ScreenStack;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.view.Widget;
import mapp.access.GameLoop;

final class UseItemCallback implements ActionListener {

   final CdWindow owner;
   UseItemCallback(CdWindow window) {
      owner = window;
   }

    @Override
    public final void onAction(Object obj, Event ev) {
       Widget widget = (Widget)obj;
      // Send request 4136 for the record of the pressed entry.
      ExtendedSparseRecord er = (ExtendedSparseRecord)
         widget.getTag();
      // The reply opcode is 0x3001, not 4135. The renderer disables this button for empty cells
      // and for records of nonzero kind.
      ScreenStack.getInstance().getLayer().addRegion((short)
         4136, (short)0x3001);
      Packet pkt = Packet.newRequest((short)4136);
      er.clearPresence();
      er.addPresence(1);
      pkt.setPayload(er);
      GameLoop.getInstance().send(pkt);
      ev.consume();
    }

} // UseItemCallback

/*
 * Processes replies bound to opcode 4135 for CdWindow. It parses a BlockArrayRecord whose version
 * carries the remaining countdown and whose blocks are the records to list. Any other opcode only
 * consumes the event.
 */
package app.arts.ui;

import app.game.CurrencyText;
import com.app.map.Placement;
import com.data.records.BlockArrayRecord;
import com.data.records.ExtendedSparseRecord;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import mapp.access.GameLoop;

final class ResponseHandler
   implements ActionListener {

   final CdWindow owner;
   ResponseHandler(CdWindow window) {
      owner = window;
   }

   @Override
   public final void onAction(Object obj, Event ev) {
      Packet pkt = ((PacketEvent)ev).packet;
      int code = pkt.getOpcode();
      switch (code) {
      case 4135:
         BlockArrayRecord ba = new BlockArrayRecord();
         pkt.parse(ba);
         // A version of -1 hands control to the window's requestAcquire and leaves the list and
         // the countdown untouched.
         if (ba.getVersion() == -1) {
            owner.requestAcquire();
            break;
         }
         // A null or empty block array changes nothing, so the previous list stays on screen.
         if (ba.getBlocks() != null
               && ba.getBlocks().length>0) {
            owner.items.clear();
            owner.cdList.setRemainingTime(ba.getVersion());
            // A positive time shows the countdown and arms ResetCdCallback for its change event;
            // zero or less hides both widgets and detaches the listener.
            if (ba.getVersion() > 0) {
               owner.cdList.setChangeListener(owner.resetCdCallback);
               owner.cdLabel.setVisible(true);
               owner.cdList.setVisible(true);
            } else {
               owner.cdList.setChangeListener(null);
               owner.cdLabel.setVisible(false);
               owner.cdList.setVisible(false);
            }
            ExtendedSparseRecord[] list = ba.getBlocks();
            for (int ii = 0; ii < list.length; ii++) {
               owner.items.add(list[ii]);
            }
            owner.pageView.refresh();
            String title = GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title23);
            // The speed-up text is the localized title followed by an amount formatted from a
            // placement of kind 1 with offset 50.
            Placement pm = new Placement();
            pm.setKind((byte)1);
            pm.setOffset(50);
            String curr = CurrencyText.formatAmountPadded(pm, 0);
            owner.changeText.setText("@{u}" +title +curr);
            owner.changeText.setPressAction(owner.speedUpCallback);
         }
         break;
      } // switch
      ev.consume();
   } // onAction(Object)

} // final class ResponseHandler

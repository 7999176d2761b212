/*
 * Handles the compose button: it reads the item held in the window's itemGrid tag and either sends
 * compose request 4132 or shows a toast with the shortfall.
 */
package app.arts.ui;

import app.toast.ToastDispatcher;
import com.app.protocol.ChunkRecord;
import com.app.protocol.Metadata;
import com.tx.wxii_project.R;
import app.bus.ScreenStack;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class ComposeClick implements ActionListener {

   final ComposeWindow owner;
   ComposeClick(ComposeWindow window) {
      owner = window;
   }

    @Override
    public final void onAction(Object obj, Event ev) {
       Metadata meta = (Metadata)owner.itemGrid.getTag();
       if (meta != null) {
          ChunkRecord detail = meta.getDetail();
          // Composing needs the owned count (weight) to reach the detail's version; for example,
          // weight 3 against version 5 shows a toast with a need of 2.
          if (meta.getWeight() >= detail.getVersion()) {
             // Send the compose request for the selected item.
             ScreenStack.getInstance().getLayer().addRegion((short)
                4132, (short)4138);
             // Reply opcode 4138 is registered before sending, and flags are reset to 1, where the
             // CD window's requests use 2.
             Packet pkt = Packet.newRequest((short)4132);
             meta.clearFlags();
             meta.addFlags(1);
             pkt.setPayload(meta);
             GameLoop.getInstance().send(pkt);
          } else {
             // Not enough yet: show how many are missing.
             int need = detail.getVersion() -meta.getWeight();
             ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title20) +need +GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title21), null);
          } // if
       }
       // The event is consumed on every path, including when nothing is selected.
       ev.consume();
    } // local method

}

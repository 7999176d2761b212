/*
 * Handles the enter button on a zone cell: it takes the MapInfo from the pressed widget's tag,
 * checks free inventory slots, and either warns and opens panel 1 when none are free or sends an
 * enter request for that zone. A null tag does nothing.
 */
package app.zenvario;

import com.tx.wxii_project.R;

import app.events.ActionListener;
import app.toast.ToastDispatcher;
import app.bus.ScreenStack;
import app.io.Packet;
import app.game.InventoryManager;
import app.game.PanelCache;
import app.ui.view.Widget;
import app.dispatch.Event;
import com.a.records.Header;
import com.app.map2.MapInfo;
import mapp.access.GameLoop;

final class EnterZoneAction implements ActionListener {
  final ZoneMapPage owner;
  
  EnterZoneAction(ZoneMapPage page) {
    owner = page;
  }
  
  @Override
  public final void onAction(Object source, Event event) {
    MapInfo zone = ((MapInfo)((Widget)source).getTag());
    if (zone != null) {
      int emptySlots = InventoryManager.INSTANCE.countEmptyItems();
      // With no free slot, no request is sent; the toast, requestAcquire and the panel open take
      // its place.
      if (emptySlots == 0) {
        ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.insZonesPlan_title9), null);
        owner.requestAcquire();
        PanelCache.instance.openPanel(((byte)1), true);
      } else {
        // Any count of 3 or fewer that is not 0 still enters, after a toast that puts the count
        // between two strings.
        if (emptySlots <= 3) {
          ToastDispatcher.show(new StringBuilder().append(GameLoop.getInstance().getActivity().getResources().getString(R.string.insZonesPlan_title7)).append(emptySlots).append(GameLoop.getInstance().getActivity().getResources().getString(R.string.insZonesPlan_title8)).toString(), null);
        }
        ScreenStack.getInstance().getLayer().setRange((short)12288, (short)12289);
        Packet request = Packet.newRequest((short)12288);
        Header header = new Header();
        header.setId(((short)(zone.getRevision())));
        header.flagIdSet();
        request.setPayload(header);
        GameLoop.getInstance().sendRequest(request);
      }
    }
  }
}

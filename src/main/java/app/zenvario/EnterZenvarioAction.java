package app.zenvario;

import app.dispatch.Event;
import app.events.ActionListener;
import com.app.map2.MapInfo;

/**
 * Captures one zone at bind time. On press it hands that zone and the page's selected index to the
 * zenvario window, then refreshes it.
 */
final class EnterZenvarioAction implements ActionListener {
  final ZoneMapPage owner;
  final MapInfo item;
  EnterZenvarioAction(ZoneMapPage page, MapInfo zone) {
    owner = page; item = zone;
  }
  
  @Override
  public final void onAction(Object source, Event event) {
    ZenvarioWindow.getInstance().setZenvarioData(this.item, owner.selectedIndex);
    ZenvarioWindow.getInstance().acquireOrQueue();
  }
}

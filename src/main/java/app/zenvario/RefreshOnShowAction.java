/*
 * Bound in ZoneMapPage to the PacketEmpty message id; it reloads the title list from
 * AttributeManager's current equipment entity through addText.
 */
package app.zenvario;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.AttributeManager;

final class RefreshOnShowAction implements ActionListener {
  final ZoneMapPage owner;
  
  RefreshOnShowAction(ZoneMapPage page) {
    owner = page;
  }
  
  @Override
  public final void onAction(Object source, Event event) {
    owner.addText(AttributeManager.instance.getEquipment());
  }
}

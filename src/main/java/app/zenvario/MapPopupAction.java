/*
 * Shows the item info popup for the Metadata tagged on a pressed zenvario item cell, anchored at
 * the cell's right screen edge and 10 units below its top; a null cell or tag shows nothing.
 */
package app.zenvario;

import app.game.ui.handlers.ItemInfoPopup;
import app.ui.CheckBox;
import app.dispatch.Event;
import app.events.ActionListener;
import com.app.protocol.Metadata;

import android.graphics.Rect;

final class MapPopupAction implements ActionListener {
  final ZenvarioWindow owner;
  
  MapPopupAction(ZenvarioWindow window) {
    owner = window;
  }
  
  @Override
  public final void onAction(Object source, Event event) {
    CheckBox cell = (CheckBox)source;
    if (cell != null) {
      Metadata item = (Metadata)cell.getTag();
      if (item != null) {
        Rect bounds = cell.getScreenBounds();
        ItemInfoPopup.getInstance().showForItem(item, bounds.right, (bounds.top + 10), (byte) 0);
      }
    }
  }
}

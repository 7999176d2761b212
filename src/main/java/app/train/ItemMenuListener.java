/*
 * Press action for item cells: reads the cell's Metadata tag and opens the item info popup at the
 * cell's top-right screen corner, then consumes the event.
 */
package app.train;

import android.graphics.Rect;
import app.events.ActionListener;
import app.dispatch.Event;
import app.game.ui.handlers.ItemInfoPopup;
import app.ui.CheckBox;
import com.app.protocol.Metadata;

final class ItemMenuListener implements ActionListener {
   final ItemSelectListener owner;

   ItemMenuListener(ItemSelectListener handler) {
      this.owner = handler;
   }

   @Override
   public final void onAction(Object object, Event event) {
      CheckBox cell = (CheckBox)object;
      Metadata item = (Metadata)cell.getTag();
      Rect rect = cell.getScreenBounds();
      ItemInfoPopup.getInstance().showForItem(item, rect.right, rect.top, (byte)0);
      event.consume();
   }
}

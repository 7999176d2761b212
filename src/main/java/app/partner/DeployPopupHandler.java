/*
 * Opens the item information popup for an equipment cell of the deploy window when that cell is
 * pressed.
 */
package app.partner;

import android.graphics.Rect;
import app.game.ui.handlers.ItemInfoPopup;
import com.app.protocol.Metadata;
import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.Background;

final class DeployPopupHandler implements ActionListener {
   final DeployWnd window;

   DeployPopupHandler(DeployWnd window) {
      this.window = window;
   }

   @Override
   public final void onAction(Object source, Event event) {
      Background cell = (Background)source;
      Rect bounds = cell.getScreenBounds();
      Metadata item = (Metadata)cell.getTag();
      // The tag is the part metadata that showPartner stores. The popup is anchored at the cell's
      // right edge, 10 pixels below its top.
      ItemInfoPopup.getInstance().showForItem(item, bounds.right, bounds.top + 10, (byte)0);
      event.consume();
   }
}

/*
 * Shows the item popup for any widget whose tag holds Metadata; the compose window uses it for
 * grid entries and for the detail icon.
 */
package app.arts.ui;

import android.graphics.Rect;
import app.game.ui.handlers.ItemInfoPopup;
import com.app.protocol.Metadata;
import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.view.Widget;

final class TipCallback implements ActionListener {

   final ComposeWindow owner;
   TipCallback(ComposeWindow window) {
      owner = window;
   }

   @Override
   public final void onAction(Object obj, Event ev) {
      Widget w = (Widget)obj;
      Metadata meta = (Metadata)w.getTag();
      if (meta != null) {
         Rect rect = w.getScreenBounds();
         // The popup is anchored at the widget's top-right screen corner, and an untagged widget
         // shows nothing.
         ItemInfoPopup.getInstance().showForItem(
            meta, rect.right, rect.top, (byte)0);
      }
      ev.consume();
   }

} // final class TipCallback

/*
 * Fills a list cell from a MediaItem: the title label gets the title, two spaces and the formatted
 * detail amount, the rich text gets the description, and the press action becomes
 * TrainWnd.deliverHandler.
 */
package app.train;

import app.ui.LabelWidget;
import app.ui.CheckBox;
import app.ui.RichText;
import app.ui.SelectionListener;
import app.game.CurrencyText;
import com.app.model.MediaItem;

final class ListItemBinder implements SelectionListener {
   final TrainWnd owner;

   ListItemBinder(TrainWnd window) {
      this.owner = window;
   }

   @Override
   public final boolean onItemAction(CheckBox cell, Object object) {
      // Null rows are skipped; false is returned either way.
      if(object != null) {
         MediaItem mediaItem = (MediaItem)object;
         LabelWidget label = (LabelWidget)cell.findChild("title");
         label.setText(new StringBuffer().append(mediaItem.getTitle()).append("  " + CurrencyText.formatAmount(mediaItem.getDetail())).toString());
         label.setColor(-528125);
         RichText richText = (RichText)cell.findChild("desc");
         richText.setText(mediaItem.getDescription());
         richText.setTextColor(-76915);
         cell.setPressAction(this.owner.deliverHandler);
      }

      return false;
   }
}

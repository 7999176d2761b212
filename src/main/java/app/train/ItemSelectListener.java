/*
 * Binds each slot cell in the pair-training item list. Weight 1 shows sprite animation 0 and any
 * other weight shows animation 2. Weight 2, used for the placeholders fireRelease creates, gets no
 * press action.
 */
package app.train;

import app.events.ActionListener;
import app.ui.CheckBox;
import app.ui.SelectionListener;
import ui.skin.SpriteSkin;
import com.app.protocol.Metadata;

final class ItemSelectListener implements SelectionListener {
   final PairTrainWindow owner;

   ItemSelectListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final boolean onItemAction(CheckBox cell, Object object) {
      // Null items leave the cell untouched; false is returned on every path.
      if(object != null) {
         SpriteSkin skin = (SpriteSkin)cell.getSkin();
         Metadata item = (Metadata)object;
         if(item.getWeight() == 1) {
            skin.setAnimation(0);
         }
         else {
            skin.setAnimation(2);
         }

         if(item.getWeight() != 2) {
            cell.setPressAction(new ItemMenuListener(this));
         }
         else {
            cell.setPressAction((ActionListener)null);
         }
      }

      return false;
   }
}

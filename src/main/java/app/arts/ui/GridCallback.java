/*
 * Reacts to a compose grid entry being checked or unchecked by switching its icon animation and,
 * when it is checked, showing it in the window's detail pane.
 */
package app.arts.ui;

import com.app.protocol.Metadata;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import app.dispatch.Event;
import app.ui.Background;
import app.ui.CheckBox;

final class GridCallback implements ActionListener {

   final ComposeWindow owner;
   GridCallback(ComposeWindow window) {
      owner = window;
   }

   @Override
   public final void onAction(Object obj, Event ev) {
      CheckBox cb = (CheckBox)obj;
      Background grid = (Background)cb.findChild("item_grid");
      SpriteSkin s = (SpriteSkin)grid.getSkin();
      Metadata meta = (Metadata)cb.getTag();
      if (cb.isChecked()) {
         // A checked entry uses mode+7 and an unchecked one uses mode+1, the same value the
         // renderer sets; mode 2 gives 9 and 3.
         s.setAnimation(meta.getMode() +7);
         owner.addChild(cb);
      } else {
         s.setAnimation(meta.getMode() +1);
      }
   }

}

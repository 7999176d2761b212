package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.CheckBox;

final class ListClickListener implements ActionListener {
   final TrainWnd owner;

   ListClickListener(TrainWnd window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      CheckBox cell = (CheckBox)object;
      // Maps the tapped cell back to its list index and passes it to TrainWnd.selectItem.
      int index = this.owner.list.indexOfItemSafe(cell);
      this.owner.selectItem(index);
   }
}

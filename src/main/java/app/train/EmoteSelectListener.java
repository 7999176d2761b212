/*
 * Callback handed to the emote browser: reads the chosen cell's Integer tag as the emote id and
 * inserts its markup into the chat input.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.CheckBox;

final class EmoteSelectListener implements ActionListener {
   final PairTrainWindow owner;

   EmoteSelectListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      CheckBox cell = (CheckBox)object;
      this.owner.insertEmote(((Integer)cell.getTag()).intValue());
   }
}

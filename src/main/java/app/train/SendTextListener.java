/*
 * Sends the typed chat line to the partner with request -17385 only when the text is non-empty and
 * training runs; the input is cleared after sending, while blocked text stays.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import com.app.model.Tag;
import mapp.access.GameLoop;

final class SendTextListener implements ActionListener {
   final PairTrainWindow owner;

   SendTextListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      String text = this.owner.input.getText();
      if((text != null && text.length() > 0) && PairTrainWindow.trainState == 1) {
         Packet packet = Packet.newRequest((short)-17385);
         Tag tag = new Tag();
         tag.setName(text);
         tag.addPresence(1);
         // The partner is read unchecked; with trainState 1, updateTrainInfo has taken it from the
         // Document.
         tag.setIndex(this.owner.partner.getVersion());
         tag.addPresence(4);
         packet.setPayload(tag);
         GameLoop.getInstance().send(packet);
         this.owner.input.setText("");
      }
   }
}

/*
 * Sends a request built from the deploy record that the window holds as its tag when the send
 * button is pressed.
 */
package app.partner;

import com.data.records.ExtendedRecord;
import com.a.model.RecordInfo;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class DeploySendHandler implements ActionListener {
   final DeployWnd window;

   DeploySendHandler(DeployWnd window) {
      this.window = window;
   }

   @Override
   public final void onAction(Object source, Event event) {
      // Reads the singleton's tag, which showDeployInfo sets and findFocusParent clears, so this
      // works only while a record is shown.
      int code = ((ExtendedRecord)DeployWnd.instance.getTag()).getHeight();
      RecordInfo info;
      (info = new RecordInfo()).setCode(code);
      info.markPresent(1);
      Packet request = Packet.newRequest((short)-24558);
      request.setPayload(info);
      GameLoop.getInstance().send(request);
      event.consume();
   }
}

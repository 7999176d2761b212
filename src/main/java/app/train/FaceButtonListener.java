/*
 * Opens the shared emote browser with the window's faceListener as its callback, then consumes the
 * event so the press goes no further.
 */
package app.train;

import app.chat.PageBrowserWindow;
import app.events.ActionListener;
import app.dispatch.Event;

final class FaceButtonListener implements ActionListener {
   final PairTrainWindow owner;

   FaceButtonListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      PageBrowserWindow.getInstance().setCallback(this.owner.faceListener);
      PageBrowserWindow.getInstance().show();
      event.consume();
   }
}

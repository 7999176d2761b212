/*
 * Sends a kiss to the partner: plays the kiss sprite's animation 3 once, sets kissPending so
 * PairTrainWindow.onEnter restores the looping animation 2 afterwards, and sends request -17388.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import ui.skin.SpriteSkin;
import mapp.access.GameLoop;
import sprite.PlayMode;

final class KissTapListener implements ActionListener {
   final PairTrainWindow owner;

   KissTapListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      SpriteSkin skin = (SpriteSkin)this.owner.kissItem.getSkin();
      skin.setAnimation(3);
      skin.start();
      skin.setPlayMode(PlayMode.ONCE_ACTION);
      this.owner.kissPending = true;
      Packet packet = Packet.newRequest((short)-17388);
      GameLoop.getInstance().send(packet);
   }
}

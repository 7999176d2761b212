/*
 * Sends a flower to the partner: plays the flower sprite's animation 1 once, sets flowerPending so
 * PairTrainWindow.onEnter restores the idle loop when it finishes, and sends request -17389.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import ui.skin.SpriteSkin;
import mapp.access.GameLoop;
import sprite.PlayMode;

final class FlowerTapListener implements ActionListener {
   final PairTrainWindow owner;

   FlowerTapListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      SpriteSkin skin = (SpriteSkin)this.owner.flowerItem.getSkin();
      skin.setAnimation(1);
      skin.start();
      skin.setPlayMode(PlayMode.ONCE_ACTION);
      this.owner.flowerPending = true;
      Packet packet = Packet.newRequest((short)-17389);
      GameLoop.getInstance().send(packet);
   }
}

/*
 * Parses a packet event into a Range and adds it to MainHud's rewards unless the grudge-panel rule
 * below holds it back.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.ui.action.GrudgePanel;
import app.hud.MainHud;
import com.a.text.Range;

final class RewardHandler implements ActionListener {
   final HandlerRegistry registry;

   RewardHandler(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      Range message = new Range();
      packet.parse(message);
      // types 71 and 72 are not shown while the grudge panel is open
      byte showReward;
      // Because && binds before ||, this reads as (not 71 and not 72) or panel hidden: a minimum
      // of 71 with the panel shown gives 0, while 71 with the panel hidden, or a minimum of 5,
      // gives 1.
      if(message.getMinValue() != 71 && message.getMinValue() != 72 || !GrudgePanel.getInstance().isShown()) {
         showReward = 1;
      } else {
         showReward = 0;
      }

      if(showReward != 0) {
         MainHud.getInstance().addReward(message);
      }
   }
}

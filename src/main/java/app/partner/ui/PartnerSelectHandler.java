/*
 * Select button action. Unless the item effect is playing, it sends request 8197 with the button's
 * tag index as the mode, mapped to reply 8198, and destroys the hint window if the exchange
 * window's open flag is set.
 */
package app.partner.ui;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Widget;
import com.app.part.SceneObject;
import mapp.access.GameLoop;

final class PartnerSelectHandler 
implements ActionListener 
{
  final PartnerExchangeWindow owner;

  PartnerSelectHandler(PartnerExchangeWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAction(Object sender, Event event)
  {
    if (!owner.effectStarted)
    {
      Integer i = (Integer)((Widget)sender).getTag();
      ScreenStack.getInstance().getLayer().mapMessage((short)8197, (short)8198);
      Packet packet = Packet.newRequest((short)8197);
      SceneObject object = new SceneObject();
      object.setMode((byte)i.intValue());
      object.addPresentFlags(32);
      packet.setPayload(object);
      GameLoop.getInstance().sendRequest(packet);
      if (owner.open)
      {
        ClickHintWindow.destroy();
      }
    }
    // The event is completed even when the request is skipped.
    event.complete();
  }
}

/*
 * Handles the exchange list replies for the session. Reply 8208 answers requestExchange, stores
 * the group when none is held or its size differs, then rebuilds the exchange window's partner
 * list. Reply 8211 always replaces the group and reloads the shop window if it is shown.
 */
package app.partner.ui;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.app.layout.LayoutGroup;

final class ExchangeResponseHandler 
implements ActionListener
{
  final ExchangeSession owner;

  ExchangeResponseHandler(ExchangeSession owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAction(Object sender, Event event)
  {
    Packet packet = ((PacketEvent)event).packet;

    switch (packet.getOpcode())
    {
      default:
        break;

      case 8208:
      {
        LayoutGroup group = new LayoutGroup();
        packet.parse(group);
        if (owner.lastResult == null)
        {
          owner.lastResult = group;
        }
        else
        {
          // A group of equal size counts as no change. With a stored size of 5 and a new size of
          // 5, the old group is kept.
          if (group.getSize() != owner.lastResult.getSize())
            owner.lastResult = group;
        }

        PartnerExchangeWindow.getInstance().refreshPartnerList();
        break;
      }
      case 8211:
      {
        LayoutGroup group = new LayoutGroup();
        packet.parse(group);
        owner.lastResult = group;
        if (ExchangeShopWindow.getInstance().isShown())
        {
          ExchangeShopWindow.getInstance().reload();
        }
        break;
      }
    }
    // Completed for every opcode, ignored ones included.
    event.complete();
  }
}

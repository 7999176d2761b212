package app.partner.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class ExchangeButtonHandler 
implements ActionListener 
{
  final PartnerExchangeWindow owner;

  ExchangeButtonHandler(PartnerExchangeWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAction(Object sender, Event event)
  {
    // Only refreshes the shop window; the shop reloads on an 8211 reply.
    ExchangeShopWindow.getInstance().refresh();
  }
}

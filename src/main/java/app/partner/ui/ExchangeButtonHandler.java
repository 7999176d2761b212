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
    // Opens the shop window, which fills itself from the last exchange result; it reloads on an
    // 8211 reply.
    ExchangeShopWindow.getInstance().open();
  }
}

/*
 * Close action for the exchange window, which closes only while both its open and effect-started
 * flags are clear.
 */
package app.partner.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class CloseButtonHandler 
implements ActionListener 
{
  final PartnerExchangeWindow owner;

  CloseButtonHandler(PartnerExchangeWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAction(Object sender, Event event)
  {
    if (!owner.open)
    {
      if (!owner.effectStarted)
        owner.close();
    }
    // canDrag calls this handler with a null event, hence the check.
    if (event != null)
      event.complete();
  }
}

/*
 * Connects message 4114 to BuyStaminaDialog.refreshInfo, then marks the event complete.
 */
package app.hud;

import app.dispatch.Event;
import app.events.ActionListener;

final class BuyStaminaRefreshListener
        implements ActionListener
{
    final BuyStaminaDialog owner;

    BuyStaminaRefreshListener(BuyStaminaDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(Object target, Event event)
    {
        owner.refreshInfo();
        event.complete();
    }
}

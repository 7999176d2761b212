/*
 * Pressing the energy label or bar in PlayerInfoDialog calls acquireOrQueue on BuyStaminaDialog,
 * calls requestAcquire on the player dialog, then completes the event.
 */
package app.hud;

import app.dispatch.Event;
import app.events.ActionListener;

final class EnergyClickListener
        implements ActionListener
{
    final PlayerInfoDialog owner;

    EnergyClickListener(PlayerInfoDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(Object target, Event event)
    {
        BuyStaminaDialog.getInstance().acquireOrQueue();
        owner.requestAcquire();
        event.complete();
    }
}

/*
 * Pressing the vigour label or bar in PlayerInfoDialog calls acquireOrQueue on the same
 * BuyStaminaDialog as energy, calls requestAcquire on the player dialog, then completes the event.
 */
package app.hud;

import app.dispatch.Event;
import app.events.ActionListener;

final class VigourClickListener
        implements ActionListener
{
    final PlayerInfoDialog owner;

    VigourClickListener(PlayerInfoDialog dialog)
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

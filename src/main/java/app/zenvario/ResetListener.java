/*
 * Finish listener of the window's cooldown bar: when the countdown ends, it calls resetZenvario,
 * which puts the window back in the ready state.
 */
package app.zenvario;

final class ResetListener implements app.events.ActionListener
{
    final ZenvarioWindow owner;

    ResetListener(ZenvarioWindow zenvarioWindow)
    {
        this.owner = zenvarioWindow;
    }

    @Override
    public final void onAction(Object source, app.dispatch.Event event)
    {
        owner.resetZenvario();
    }
}

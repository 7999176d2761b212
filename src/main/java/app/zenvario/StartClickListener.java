/*
 * Serves as the window's closeAction. While a run is active, it first sends the rank 0 -15867
 * request. It then refreshes the slot's grid on the cached zone map page and calls requestAcquire.
 */
package app.zenvario;

import app.game.PanelCache;

final class StartClickListener implements app.events.ActionListener
{
    final ZenvarioWindow owner;

    StartClickListener(ZenvarioWindow zenvarioWindow)
    {
        this.owner = zenvarioWindow;
    }

    @Override
    public final void onAction(Object source, app.dispatch.Event event)
    {
        // Only a running zenvario needs the request before the window moves on.
        if( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_MOPPING )
        {
            ZenvarioWindow.sendZenvarioRequest();
        }
        ((ZoneMapPage)PanelCache.instance.getPanel( (byte) 11 )).zoneGrids[owner.slot].updateData();
        this.owner.requestAcquire();
    }
}

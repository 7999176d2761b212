/*
 * Adds a new round-rectangle brush to the firing Background, with a second colour different from
 * PressStyleListener's. ZenvarioWindow sets it as the drag action of its three back buttons.
 */
package app.zenvario;

import ui.skin.RoundRectSkin;
import app.ui.Background;

final class ReleaseStyleListener implements app.events.ActionListener
{
    final ZenvarioWindow owner;

    ReleaseStyleListener( ZenvarioWindow zenvarioWindow )
    {
        this.owner = zenvarioWindow;
    }

    @Override
    public final void onAction(Object source, app.dispatch.Event event)
    {
        ((Background) ((app.ui.view.Widget) source)).addBrush(new RoundRectSkin(0xff000000, 0xff660003, 0));
    }
}

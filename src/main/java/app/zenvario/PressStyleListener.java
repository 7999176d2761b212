/*
 * Gives the firing widget, which must be a Background, a new round-rectangle brush with zero
 * stroke width. ZenvarioWindow sets it as the release action of its three back buttons, and each
 * run adds one more brush.
 */
package app.zenvario;

import ui.skin.RoundRectSkin;
import app.ui.Background;

final class PressStyleListener implements app.events.ActionListener
{
    final ZenvarioWindow owner;

    PressStyleListener(ZenvarioWindow zenvarioWindow)
    {
        this.owner = zenvarioWindow;
    }

    @Override
    public final void onAction( Object source, app.dispatch.Event event )
    {
        Background button = (Background) ( (app.ui.view.Widget) source );

        RoundRectSkin skin = new RoundRectSkin(0xff000000, 0xff772729, 0);


        skin.setStrokeWidth( 0 );
        button.addBrush(skin);
    }
}

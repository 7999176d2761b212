/*
 * Toggles the window's autoSell flag, which sendTurnRequest sends as setEnabled, and mirrors it on
 * the auto-sell sprite: frame 1 when on, frame 0 when off. The auto-sell button and its back
 * button share this one instance.
 */
package app.zenvario;

import ui.skin.SpriteSkin;

final class AutoSellToggleListener implements app.events.ActionListener
{
    final ZenvarioWindow owner;

    AutoSellToggleListener( ZenvarioWindow zenvarioWindow )
    {
        this.owner = zenvarioWindow;
    }

    @Override
    public final void onAction(Object widget, app.dispatch.Event event)
    {

        owner.autoSell = !owner.autoSell; // 自动出售
        SpriteSkin skin = (SpriteSkin) owner.autoSellButton.getSkin();

        if( owner.autoSell )
        {
            skin.setAnimation( 1 );
        }
        else
        {
            skin.setAnimation(0);
        }
    }
}

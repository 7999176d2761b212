/*
 * Puts the window in indefinite mode, which sendTurnRequest sends as stage -1, and shows the all
 * button active with sprite frame 1 and the some button with frame 0.
 */
package app.zenvario;

import ui.skin.SpriteSkin;

final class AllTurnsListener implements app.events.ActionListener
{
    final ZenvarioWindow owner;

    AllTurnsListener( ZenvarioWindow zenvarioWindow )
    {
        this.owner = zenvarioWindow;
    }

    @Override
    public final void onAction(Object source, app.dispatch.Event event)
    {
        owner.mode = ZenvarioWindow.MODE_INDEFINITE;

        ((SpriteSkin)(owner.zenvarioAllButton.getSkin())).setAnimation(1);
        ((SpriteSkin)(owner.zenvarioSomeButton.getSkin())).setAnimation(0);
    }
}

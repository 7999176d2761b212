/*
 * Puts the window in fixed mode, where sendTurnRequest sends turnCount as the stage, and shows the
 * some button active with frame 1. The typed count is then read directly, without the clamping
 * that TurnInputListener gets from applyTurnCount.
 */
package app.zenvario;

import ui.skin.SpriteSkin;

final class SomeTurnsListener implements app.events.ActionListener
{
    final ZenvarioWindow owner;

    SomeTurnsListener( ZenvarioWindow zenvarioWindow )
    {
        this.owner = zenvarioWindow;
    }

    @Override
    public final void onAction(Object source, app.dispatch.Event event)
    {
        owner.mode = ZenvarioWindow.MODE_FIXED;

        ((SpriteSkin)(owner.zenvarioSomeButton.getSkin())).setAnimation(1);
        ((SpriteSkin)(owner.zenvarioAllButton.getSkin())).setAnimation(0);

        // Takes the typed count without clamping: "5" at cost 6 sets zenvarioTotal to 30. Empty text
        // leaves both counts unchanged.
        String turnText = owner.turnInput.getText().trim();
        if( turnText != null &&
            turnText.length() > 0 )
        {
            int count;
            try
            {
                count = Integer.parseInt( turnText );
            }
            catch( NumberFormatException e )
            {
                // Non-numeric text keeps the switch to fixed mode but leaves turnCount and
                // zenvarioTotal unchanged.
                return;
            }
            owner.zenvarioTotal = owner.zenvarioInfo.getCount() * count;
            owner.turnCount = count;
        }
    }
}

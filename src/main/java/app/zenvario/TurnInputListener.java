/*
 * Submit listener of turnInput. It passes the typed count to applyTurnCount, which clamps the
 * count and rewrites the field. It then switches an indefinite window to fixed mode and shows the
 * some button as active.
 */
package app.zenvario;

import ui.skin.SpriteSkin;

final class TurnInputListener implements app.events.ActionListener
{
    final ZenvarioWindow owner;

    TurnInputListener( ZenvarioWindow zenvarioWindow )
    {
        this.owner = zenvarioWindow;
    }

    @Override
    public final void onAction( Object source, app.dispatch.Event event )
    {
        String turnText = owner.turnInput.getText().trim();
        if( turnText != null )
        {
            char[] chars = turnText.toCharArray();
            if( chars.length > 0 )
            {
                // Four or more characters skip parsing and ask for the most turns the energy
                // allows: maxEnergy 50 at a cost of 6 gives 8.
                int i = chars.length < 4 ? Integer.parseInt( turnText ) : owner.maxEnergy / owner.zenvarioInfo.getCount();
                owner.applyTurnCount( i );
            }
        }
        if( owner.mode == ZenvarioWindow.MODE_INDEFINITE )
        {
            owner.mode = ZenvarioWindow.MODE_FIXED;

            ((SpriteSkin)(owner.zenvarioSomeButton.getSkin())).setAnimation(1);
            ((SpriteSkin)(owner.zenvarioAllButton.getSkin())).setAnimation(0);

        }
    }
}

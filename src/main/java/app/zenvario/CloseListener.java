/*
 * Handles the close button press; both the confirmed path and the direct path end in the window's
 * closeAction, which is a StartClickListener.
 */
package app.zenvario;

import app.ui.dialog.Dialogs;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

/**
 * While mopping it asks for confirmation and runs closeAction on confirm; otherwise it runs
 * closeAction directly.
 */
final class CloseListener implements app.events.ActionListener
{
    final ZenvarioWindow owner;

    CloseListener( ZenvarioWindow zenvarioWindow )
    {
        this.owner = zenvarioWindow;
    }

    @Override
    public final void onAction( Object source, app.dispatch.Event event )
    {
        if( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_MOPPING )
        {
            // Nothing is sent or refreshed until the player confirms in the dialog.
            Dialogs.showConfirm( GameLoop.getInstance().getActivity().getResources().getString(R.string.zenvario_closewnd), owner.closeAction, null );
        }
        else
        {
            // Runs with null source and event, which StartClickListener never reads.
            owner.closeAction.onAction( null, null );
        }
        event.consume();
    }
}

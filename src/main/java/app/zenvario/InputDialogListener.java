/*
 * Press action of the some back button: it hands the same touch to turnInput, so pressing the area
 * around the field acts on the field. The event must be a TouchEvent.
 */
package app.zenvario;

import app.dispatch.touch.TouchEvent;

final class InputDialogListener implements app.events.ActionListener
{
    final ZenvarioWindow owner;

    InputDialogListener(ZenvarioWindow zenvarioWindow)
    {
        this.owner = zenvarioWindow;
    }

    @Override
    public final void onAction(Object source, app.dispatch.Event event)
    {
        owner.turnInput.dispatchEvent( ( (TouchEvent) event ) );
    }
}

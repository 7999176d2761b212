/*
 * MessageDialog's countdown finish listener; it calls the OK listener with nulls, so the countdown
 * running out acts like pressing OK.
 */
package app.hud;

import app.dispatch.Event;
import app.events.ActionListener;

final class MessageCloseListener
        implements ActionListener
{
    final MessageDialog owner;

    MessageCloseListener(MessageDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(Object target, Event event)
    {
        owner.okListener.onAction(null, null);
    }
}

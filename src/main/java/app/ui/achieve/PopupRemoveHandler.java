/*
 * Called by a popup when it goes away. It drops that popup from the queue's list and, once the
 * list is empty, sets offsetY back to 135 so the next stack starts at the bottom again.
 */
package app.ui.achieve;

import app.events.ActionListener;
import app.dispatch.Event;

final class PopupRemoveHandler implements ActionListener
{
    final AchievementPopupQueue queue;

    PopupRemoveHandler(AchievementPopupQueue queue)
    {
        this.queue = queue;
    }

    public final void onAction(Object sender, Event event)
    {
        AchievementPopup popup = (AchievementPopup)sender;
        // The popup must still be in the list; indexOf would return -1 otherwise.
        int index = queue.popups.indexOf(popup);
        queue.popups.remove(index);
        int size = queue.popups.size();
        if(size != 0)
            return;
        int resetY = 135;
        queue.offsetY = resetY;
    }
}

/*
 * Requests that the page be acquired, asks TabData for a request with true, and finishes the
 * event.
 */
package app.ui.achieve;

import app.game.TabData;
import app.events.ActionListener;
import app.dispatch.Event;

final class CloseHandler implements ActionListener
{
    final AchievementMainPage page;

    CloseHandler(AchievementMainPage page)
    {
        this.page = page;
    }

    public final void onAction(Object sender, Event event)
    {
        page.requestAcquire();
        TabData.instance.request(true);
        event.finish();
    }
}

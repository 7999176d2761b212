/*
 * When the help button is pressed it opens guide 11 with layout 72.ud, then consumes the event.
 */
package app.forge.ui;

import app.guide.GuideManager;
import app.dispatch.Event;
import app.events.ActionListener;

final class HelpOpenListener implements ActionListener {
    final ForgeScreen screen;
    HelpOpenListener(ForgeScreen screen){
        this.screen = screen;
    }
    @Override
    public final void onAction(Object source, Event event) {
        GuideManager.getInstance().open((short) 11, "72.ud");
        event.consume();
    }
}

/*
 * When a check box is pressed, this adds it as a child of the GuildMenu singleton and then
 * finishes the event.
 */
package app.arena2;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;

final class ItemListOpenHandler implements ActionListener {
    final TitleWindow owner;

    ItemListOpenHandler(TitleWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        CheckBox checkBox = (CheckBox) sender;
        GuildMenu.getInstance().addChild(checkBox);
        event.finish();
    }
}

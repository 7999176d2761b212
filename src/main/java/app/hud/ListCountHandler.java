package app.hud;

import app.dispatch.Event;

/**
 * Refills the sender scroll list with ItemList's sorted items and writes the list's size into the
 * owner's taskCounts label, so the counter matches the list just set.
 */
final class ListCountHandler implements app.events.ActionListener {
    final MainHud owner;
    ListCountHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        final app.ui.ScrollList list = (app.ui.ScrollList)sender;
        final java.util.ArrayList items = app.game.ItemList.instance.sortItems();
        list.setItems(items);
        owner.taskCounts.setText(""+items.size());
    }
}

/*
 * Sets the end value of the entry behind a pressed row to 0 and asks the owner to rebind that row
 * with the changed entry.
 */
package app.arena;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;
import app.ui.view.Widget;
import com.app.chunk.Block;

final class RewardListener implements ActionListener {

    final ArenaWindow owner;

    @Override
    public void onAction(Object sender, Event event) {
        // The sender's tag holds the row CheckBox, and that CheckBox's own tag holds the Block
        // entry.
        Widget item = (Widget) sender;
        CheckBox checkBox = (CheckBox) item.getTag();
        Block entry = (Block) checkBox.getTag();
        entry.setEnd(0);
        owner.rebindRobRow(checkBox, entry);
    }

    RewardListener(ArenaWindow window) {
        owner = window;
    }
}

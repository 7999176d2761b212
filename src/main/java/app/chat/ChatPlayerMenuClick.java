/*
 * When a message-list row is pressed, opens ChatMenuWindow at the touch point. It uses the
 * ExtendedSparseRecord that ChatListRenderer stored as the row tag.
 */
package app.chat;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.ui.CheckBox;

import com.data.records.ExtendedSparseRecord;
import app.dispatch.touch.TouchEvent;

import app.dispatch.Event;

final class ChatPlayerMenuClick implements ActionListener {
    // region Constants and Fields

    final ChatWindow owner;

    // endregion

    // region Constructors

    ChatPlayerMenuClick(ChatWindow owner) {
        this.owner = owner;
    }

    // endregion

    // region Interface Methods

    @Override
    public final void onAction(Object source, Event data) {
        // The event is finished before any check, so the touch is consumed even when no menu
        // opens.
        data.finish();
        CheckBox label = (CheckBox)source;
        TouchEvent touchData = (TouchEvent)data;
        ExtendedSparseRecord metadata = (ExtendedSparseRecord)label.getTag();
        // Rows without a record, or whose getVersion equals the player's own id, open nothing.
        if (metadata != null && metadata.getVersion() != InventoryManager.INSTANCE.owner.getId()) {
            ChatMenuWindow menu = ChatMenuWindow.getInstance();
            menu.setRecord(metadata);
            ScreenStack.getInstance().placeWithinBounds(menu, touchData.x, touchData.y);
        }
    }

    // endregion
}

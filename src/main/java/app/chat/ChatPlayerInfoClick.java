/*
 * When a rich-text chat line is pressed, opens the sender menu at the touch point and passes the
 * line's record to ChatMenu.
 */
package app.chat;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.ui.RichText;

import com.app.meta.MetaRecord;
import app.dispatch.touch.TouchEvent;

import app.dispatch.Event;

final class ChatPlayerInfoClick implements ActionListener {

    final ChatWindow owner;

    ChatPlayerInfoClick(final ChatWindow owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAction(final Object source, final Event data) {
        // The event is finished first, so the touch is consumed even when no menu opens.
        data.finish();
        final RichText label = (RichText) source;
        final TouchEvent touchData = (TouchEvent) data;
        if (label != null) {
            final MetaRecord metadata = (MetaRecord) label.getTag();
            // No menu opens for a missing record, for kind 3 (which addMessage files as system),
            // or for the player's own id held in getSize.
            if ((metadata != null)
                    && (metadata.getKind() != 3)
                    && (metadata.getSize() != InventoryManager.INSTANCE.owner
                    .getId())) {
                final ChatMenu menu = ChatMenu.getInstance();
                menu.setRecord(metadata);
                ScreenStack.getInstance().placeWithinBounds(menu,
                        touchData.x, touchData.y);
            }
        }
    }
}

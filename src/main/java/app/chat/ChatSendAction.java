/*
 * Sends the input text as a chat message on the window's current channel with request 20481, then
 * empties the input.
 */
package app.chat;

import app.events.ActionListener;

import com.app.meta.MetaRecord;
import app.io.Packet;

import app.dispatch.Event;

import mapp.access.GameLoop;

final class ChatSendAction implements ActionListener {
    // region Constants and Fields

    final ChatWindow owner;

    // endregion

    // region Constructors

    ChatSendAction(ChatWindow owner) {
        this.owner = owner;
    }

    // endregion

    // region Interface Methods

    @Override
    public final void onAction(Object source, Event data) {
        String text = this.owner.input.getText();
        // Null or empty text sends nothing and leaves the input as it is.
        if (text != null && text.length() > 0) {
            Packet packet = Packet.newRequest((short) 20481);
            MetaRecord buffer = new MetaRecord();
            buffer.setKind(this.owner.currentChannel);
            buffer.addFlags(1);
            buffer.setTitle(text);
            buffer.addFlags(0x02);
            // The target index and flag 4 are added only on channel 2 with a target set; a channel
            // 2 message with no target goes out without them.
            if (owner.currentChannel == 2 && this.owner.privateTargetId != 0) {
                buffer.setIndex(this.owner.privateTargetId);
                buffer.addFlags(4);
            }
            packet.setPayload(buffer);
            GameLoop.getInstance().sendRequest(packet);
            owner.input.setText("");
        }
    }

    // endregion
}

/*
 * Sends a request for the player shown in FriendPanel and then closes the popup. The target comes
 * from the ExtendedInfo tag that FriendPanel.setFrame stores, so a press only works after that
 * call has run.
 */
package app.hud;

import com.app.part.ExtendedInfo;
import com.data.records.ExtendedSparseRecord;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class AddFriendListener implements ActionListener {
    final FriendPanel owner;

    AddFriendListener(FriendPanel friendPanel) {
        this.owner = friendPanel;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        // The cast assumes setFrame put an ExtendedInfo in the tag. Its getCode() value becomes
        // the version field of the record that is sent.
        ExtendedInfo info = (ExtendedInfo) this.owner.getTag();
        Packet packet = Packet.newRequest((short) 4147);
        ExtendedSparseRecord record = new ExtendedSparseRecord();
        record.setVersion(info.getCode());
        record.addPresence(1);
        packet.setPayload(record);
        GameLoop.getInstance().sendRequest(packet);
        ScreenStack.getInstance().clearTopView();
        event.complete();
    }
}

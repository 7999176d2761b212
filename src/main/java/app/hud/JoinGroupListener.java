/*
 * Sends a request built from the getEnd() value of the player shown in FriendPanel, then closes
 * the popup. FriendPanel enables this button only when that value is positive.
 */
package app.hud;

import com.a.model.RecordInfo;
import com.app.part.ExtendedInfo;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class JoinGroupListener implements ActionListener {
    final FriendPanel owner;

    JoinGroupListener(FriendPanel friendPanel) {
        this.owner = friendPanel;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        ExtendedInfo info = (ExtendedInfo) this.owner.getTag();
        RecordInfo recordInfo = new RecordInfo();
        // The code field carries getEnd(), not the getCode() value that the other panel listeners
        // use.
        recordInfo.setCode(info.getEnd());
        recordInfo.markPresent(1);
        Packet packet = Packet.newRequest((short) -24558);
        packet.setPayload(recordInfo);
        GameLoop.getInstance().sendRequest(packet);
        ScreenStack.getInstance().clearTopView();
        event.complete();
    }
}

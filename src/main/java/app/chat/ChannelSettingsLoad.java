/*
 * Handles the 20484 reply: parses it into a new BoolList, stores it on the settings page and
 * redraws the checkboxes.
 */
package app.chat;

import app.events.ActionListener;

import com.app.meta.BoolList;
import app.io.Packet;

import app.dispatch.net.PacketEvent;

import app.dispatch.Event;

final class ChannelSettingsLoad implements ActionListener {
    // region Constants and Fields

    final ChannelSettings owner;

    // endregion

    // region Constructors

    ChannelSettingsLoad(ChannelSettings owner) {
        this.owner = owner;
    }

    // endregion

    // region Interface Methods

    @Override
    public final void onAction(Object source, Event data) {
        PacketEvent packetData = (PacketEvent)data;
        Packet packet = packetData.packet;
        BoolList newData = new BoolList();
        packet.parse(newData);
        // The list is replaced, not merged, so any toggles made before this reply and not yet
        // applied are lost.
        this.owner.currentSettings = newData;
        this.owner.relayout();
        data.finish();
    }

    // endregion
}

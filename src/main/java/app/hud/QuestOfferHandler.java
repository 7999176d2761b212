package app.hud;

import com.app.records.NestedRecord;
import app.dispatch.Event;
import app.io.Packet;

/**
 * Parses the packet from a packet event into a new NestedRecord and hands it to the quest panel.
 * Because showQuest runs before the visibility check, the content updates whether or not the panel
 * is open, and show is called only when it is hidden.
 */
final class QuestOfferHandler implements app.events.ActionListener {
    final MainHud owner;
    QuestOfferHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        final Packet packet = ((app.dispatch.net.PacketEvent)args).packet;
        final NestedRecord record = new NestedRecord();
        packet.parse(record);
        app.hud.QuestPanel.getInstance().showQuest(record);
        if (!app.hud.QuestPanel.getInstance().isShown()) app.hud.QuestPanel.getInstance().show();
        args.consume();
    }
}

/*
 * Handles the formation list reply. It parses the packet into an Assembly and replaces the
 * manager's items with its parts in order. It then opens panel 2 and tells that FormationWindow to
 * refresh its list.
 */
package app.formation.ui;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.game.PanelCache;
import app.io.Packet;
import com.app.part.ConfigBlock;
import com.app.sprite.Assembly;

final class FormationListListener implements ActionListener {
    final FormationManager owner;

    FormationListListener(FormationManager manager) {
        this.owner = manager;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        Assembly assembly = new Assembly();
        packet.parse(assembly);
        // Cleared before adding so a repeated reply replaces the list instead of duplicating its
        // entries.
        this.owner.items.clear();
        ConfigBlock[] blocks = assembly.getParts();
        for (int i = 0; i < blocks.length; i++) {
            this.owner.items.add(blocks[i]);
        }
        PanelCache.instance.openPanel((byte) 2, true);
        ((FormationWindow) PanelCache.instance.getPanel((byte) 2)).refreshList();
        event.consume();
    }
}

/*
 * Eagerly created instance holding the formation list that FormationListListener fills.
 * requestList empties the list and sends request 4117, expecting reply 4118, and register routes
 * 4118 to a FormationListListener that refills it. findActive then picks the first entry of kind
 * 1.
 */
package app.formation.ui;

import app.bus.ScreenStack;
import app.dispatch.EventDispatcher;
import app.game.PanelCache;
import app.io.Packet;
import com.app.part.ConfigBlock;
import java.util.ArrayList;
import java.util.Iterator;
import mapp.access.GameLoop;

public final class FormationManager {
    public static FormationManager instance = new FormationManager();
    ArrayList items = new ArrayList();

    public final void reset() {
        this.items.clear();
        // The window may not exist yet, so the view reset is skipped when panel 2 is absent.
        FormationWindow window = (FormationWindow) PanelCache.instance.getPanel((byte) 2);
        if (window != null) {
            window.resetView();
        }
    }

    public final void register(EventDispatcher source) {
        source.addListener((short) 4118, new FormationListListener(this));
    }

    public final ArrayList getItems() {
        return this.items;
    }

    /**
     * Returns the first item of kind 1 in list order, or null when none matches or the list is
     * empty.
     */
    public final ConfigBlock findActive() {
        ConfigBlock block = null;
        Iterator iterator = this.items.iterator();
        while (true) {
            if (iterator.hasNext()) {
                ConfigBlock item = (ConfigBlock) iterator.next();
                if (item.getKind() == 1) {
                    block = item;
                    break;
                }
            } else {
                break;
            }
        }
        return block;
    }

    public final void requestList() {
        this.items.clear();
        ScreenStack.getInstance().getLayer().expectReply((short) 4117, (short) 4118);
        Packet packet = Packet.newRequest((short) 4117);
        GameLoop.getInstance().sendRequest(packet);
    }
}

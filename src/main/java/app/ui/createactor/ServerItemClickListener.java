/*
 * Handles a press on a server button whose tag is the OptionalHeaderRecord set by the list binder.
 * It stores the record's amount as InventoryManager's selected index and its label as the title,
 * and connects GameLoop using the record's detail. It then sends the enter-server request, which
 * reads that selected index back.
 */
package app.ui.createactor;

import app.game.InventoryManager;
import com.data.records.OptionalHeaderRecord;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.SpriteButton;
import mapp.access.GameLoop;

/**
 * 服务器项点击监听器 - 记录所选服务器后请求进入
 */
final class ServerItemClickListener implements ActionListener {

    final ServerSelectPage owner;

    ServerItemClickListener(ServerSelectPage page) {
        this.owner = page;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        SpriteButton btnServer = (SpriteButton) sender;
        OptionalHeaderRecord g1 = (OptionalHeaderRecord) btnServer.getTag();
        InventoryManager.INSTANCE.setSelectedIndex(g1.getAmount());
        InventoryManager.INSTANCE.setTitle(g1.getLabel());
        GameLoop.getInstance().connect(g1.getDetail());
        ServerSelectPage.requestEnterServer();
        event.consume();
    }
}

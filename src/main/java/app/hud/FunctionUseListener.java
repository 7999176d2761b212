/*
 * Turns a pressed action row into a server request that carries the row's Entry, then closes
 * FunctionPanel.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.view.Tagged;
import com.app.part.Header;
import mapp.access.GameLoop;

final class FunctionUseListener implements ActionListener {
	FunctionUseListener(FunctionPanel owner) {
		this.owner = owner;
	}
	final FunctionPanel owner;

	@Override
    public final void onAction(Object sender, Event event) {
        Tagged widget = (Tagged)sender;
        // A null sender, or a row without an Entry tag, sends nothing and leaves the panel open.
        if(widget != null) {
            FunctionModel.Entry entry = (FunctionModel.Entry)widget.getTag();
            if(entry != null) {
                Packet request = Packet.newRequest((short) -28663);
                Header header = new Header();
                // typeId is cast to short, so ids above 32767 wrap around: 70000 becomes 4464.
                header.setWidth(((short)entry.typeId));
                header.setAlpha(entry.level);
                header.setHeight(entry.price);
                header.enableAll();
                request.setPayload(header);
                GameLoop.getInstance().send(request);
                // The panel closes only after the request has been handed to the game loop.
                this.owner.close();
            }
        }
    }
}

/*
 * Asks the server to take a hero out of the formation. It registers that request 8203 expects
 * reply 4116, then resets the SceneObject passed as source, sets flag 1 on it and sends it as the
 * payload. The caller's object itself is changed.
 */
package app.formation.ui;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import com.app.part.SceneObject;
import mapp.access.GameLoop;

final class RemoveHeroListener implements ActionListener {
    final FormationWindow owner;

    RemoveHeroListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        ScreenStack.getInstance().getLayer().expectReply((short) 8203, (short) 4116);
        SceneObject slot = (SceneObject) source;
        Packet request = Packet.newRequest((short) 8203);
        slot.reset();
        slot.addPresentFlags(1);
        request.setPayload(slot);
        GameLoop.getInstance().sendRequest(request);
    }
}

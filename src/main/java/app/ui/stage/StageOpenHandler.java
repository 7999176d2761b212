/*
 * Sends request 12288 with the detail of the Record stored in the pressed map button's tag. The
 * reply, 12289, is mapped on the current layer before sending.
 */
package app.ui.stage;

import com.a.records.Record;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.view.Widget;
import mapp.access.GameLoop;

final class StageOpenHandler implements ActionListener
{
    final StagePage page;

    StageOpenHandler(StagePage page)
    {
        this.page = page;
    }

    public final void onAction(Object sender, Event event)
    {
        Record stage = (Record)((Widget)sender).getTag();
        ScreenStack.getInstance().getLayer().setKeyMapping((short) 12288, (short) 12289);
        Packet request = Packet.newRequest((short) 12288);
        request.setPayload(stage.getDetail());
        GameLoop.getInstance().sendRequest(request);
        event.finish();
    }
}

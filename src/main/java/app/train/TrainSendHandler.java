/*
 * Sends request -17402 when a widget is pressed. The ItemBundle payload carries the version taken
 * from the widget's tag and presence value 2.
 */
package app.train;

import com.app.model.ItemBundle;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.view.Widget;
import mapp.access.GameLoop;

final class TrainSendHandler implements ActionListener
{
    final TrainPanel panel;

    TrainSendHandler( TrainPanel panel )
    {
        this.panel = panel;
    }

    public final void onAction( Object sender, Event event )
    {
        // The pressed widget's tag must be an Integer, or this cast fails before anything is sent.
        int ver = ((Integer)((Widget)sender).getTag()).intValue();
        ItemBundle body = new ItemBundle();
        Packet p = Packet.newRequest((short)-17402);
        body.setVersion(ver);
        body.addPresence(2);
        p.setPayload(body);
        GameLoop.getInstance().sendRequest(p);
    }
}

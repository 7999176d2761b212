/*
 * Builds and sends the training report, request -17401, from TrainPanel's shared selection. The
 * pressed button's Boolean tag becomes the locked flag, selectedSlot becomes the offset, and the
 * selected partners go into one bundle.
 */
package app.train;

import com.app.model.ItemBundle;
import com.app.model.ReportGroup;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.view.Widget;
import mapp.access.GameLoop;

final class TrainSubmitHandler implements ActionListener {
    final TrainPanel panel;

    TrainSubmitHandler(TrainPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Boolean locked = ((Boolean) ((Widget) source).getTag()).booleanValue();
        ReportGroup report = new ReportGroup();
        report.setLocked(locked.booleanValue());
        report.setOffset(TrainPanel.selectedSlot);
        // There are three bundle slots, and only the one at selectedIndex - 1 is filled. For
        // example, selectedIndex 2 fills bundles[1] with version 2, while 0 leaves all three null.
        ItemBundle[] bundles = new ItemBundle[3];
        int slotCount = TrainPanel.selectedIndex;
        if (slotCount > 0) {
            bundles[slotCount - 1] = new ItemBundle();
            bundles[slotCount - 1].setItems(TrainPanel.toSelectedArray());
            bundles[slotCount - 1].setVersion(TrainPanel.selectedIndex);
            bundles[slotCount - 1].addPresence(10);
        }

        report.setRegions(bundles);
        // markFieldsSet runs after every setter and before the report is attached to the request.
        report.markFieldsSet();
        Packet trainReq = Packet.newRequest((short) -17401);
        trainReq.setPayload(report);
        GameLoop.getInstance().sendPacket(trainReq);
    }
}

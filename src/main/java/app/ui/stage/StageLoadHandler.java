/*
 * Handles the stage list reply, which StagePage binds to opcode 12302. The packet is parsed into a
 * RecordList, the page's stages list is replaced with its records, and the paged grid and its page
 * label are refreshed.
 */
package app.ui.stage;

import com.a.records.Record;
import com.a.records.RecordList;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.ui.LabelWidget;

final class StageLoadHandler implements ActionListener
{
    final StagePage page;

    StageLoadHandler(StagePage page)
    {
        this.page = page;
    }

    public final void onAction(Object target, Event event)
    {
        Packet packet = ((PacketEvent)event).packet;
        RecordList stageResponse = new RecordList();
        packet.parse(stageResponse);
        // The list is cleared first, so only the latest reply's records remain. The grid reads
        // this same list when updateData runs.
        page.stages.clear();
        Record[] stagesList = stageResponse.getRecords();
        // getRecords must not be null; an empty array simply leaves the list empty.
        for(int i = 0; i < stagesList.length; i++)
            page.stages.add(stagesList[i]);

        page.stageList.updateData();
        LabelWidget pageLabel = (LabelWidget)page.findChild("lab_page");
        page.stageList.setPageLabel(pageLabel);
        event.finish();
    }
}

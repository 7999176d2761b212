/*
 * Change action of ZoneMapPage's tab view: it loads the three zone grids from the NestedRecord
 * tagged on the tab view, with the primary, secondary and tertiary lists going to grids 0, 1 and
 * 2.
 */
package app.zenvario;

import java.util.Arrays;
import java.util.List;

import app.dispatch.Event;
import app.events.ActionListener;
import com.app.map2.MapInfoList;
import com.app.map2.NestedRecord;

final class TabChangeAction implements ActionListener {
  final ZoneMapPage owner;
  TabChangeAction(ZoneMapPage page) { owner = page; }
  @Override
  public final void onAction(Object source, Event event) {
    List<?> noData = null;
    NestedRecord record = ((NestedRecord)owner.tabView.getTag());
    if (record != null) {
      int gridIndex = 0;
      // Each grid is emptied and set back to page 0 before new data arrives, so it opens on its
      // first page.
      while (gridIndex < 3) {
        owner.zoneGrids[gridIndex].clear();
        owner.zoneGrids[gridIndex].setCurrentPage(0);
        gridIndex++;
      }
      MapInfoList zoneList = record.getPrimary();
      // A missing list gives that grid null data, just as a missing record does for all three
      // grids.
      List zones = zoneList != null ? Arrays.asList((Object[]) zoneList.getMetadata()) : null;
      owner.zoneGrids[0].setData(zones);
      zoneList = record.getSecondary();
      zones = zoneList != null ? Arrays.asList((Object[]) zoneList.getMetadata()) : null;
      owner.zoneGrids[1].setData(zones);
      zoneList = record.getTertiary();
      zones = zoneList != null ? Arrays.asList((Object[]) zoneList.getMetadata()) : noData;
      owner.zoneGrids[2].setData(zones);
      owner.tabView.setSelectedIndex(0);
      owner.zoneGrids[0].selectIndex(0);
      owner.zoneGrids[0].refresh();
    } else {
      owner.zoneGrids[0].setData(noData);
      owner.zoneGrids[1].setData(noData);
      owner.zoneGrids[2].setData(noData);
    }
  }
}

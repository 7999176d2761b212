/*
 * Handles a zone cell's selection change on ZoneMapPage. When the cell becomes selected, it
 * reloads the reward item grid and both reward labels from the zone's header section. In every
 * case it restyles the cell through bindZoneItem.
 */
package app.zenvario;

import app.events.ActionListener;
import app.ui.CheckBox;
import app.dispatch.Event;
import com.app.map2.MapInfo;
import com.app.map2.MapSection;
import com.app.map.Placement;
import com.app.protocol.Metadata;
import app.game.CurrencyText;

import java.util.List;

final class ItemSelectAction implements ActionListener {
  final ZoneMapPage owner;
  
  ItemSelectAction(ZoneMapPage page) {
    owner = page;
  }
  
  @Override
  public final void onAction(Object source, Event event) {
    CheckBox cell = (CheckBox)source;
    MapInfo info = (MapInfo)cell.getTag();
    // Deselection skips the reload and only restyles the cell.
    if (cell.isSelected()) {
      // The grid is hidden first and shown again only when the section has groups, so a zone
      // without groups leaves it hidden.
      owner.pageItemsGrid.setVisible(false);
      if (info != null) {
        MapSection section = info.getHeader();
        owner.items.clear();
        if (section.getGroups() != null) {
          Metadata[] metas = section.getGroups();
          int i = 0;
          while (i < metas.length) {
            owner.items.add(metas[i]);
            ++i;
          }
          owner.pageItemsGrid.setVisible(true);
        }
        owner.pageItemsGrid.refresh();
        // When rules is set, entries 0 and 1 go to the first label and any from index 2 on go to
        // the second; with 4 rules the second label shows entries 2 and 3, and with exactly 2 it
        // is blank.
        if (section.getRules() != null) {
          Placement[] rules = section.getRules();
          StringBuffer buf = new StringBuffer();
          buf.append(CurrencyText.formatAmountPadded(rules[0], 10));
          buf.append(CurrencyText.formatAmountPadded(rules[1], 10));
          owner.rewardLabel.setText(buf.toString());
          if (rules.length > 2) {
            StringBuilder sb = new StringBuilder();
            int i = 2;
            while (i < rules.length) {
              sb.append(CurrencyText.formatAmountPadded(rules[i], 10));
              ++i;
            }
            owner.rewardLabel2.setText(sb.toString());
          } else {
            owner.rewardLabel2.setText(" ");
          }
        } else {
          owner.rewardLabel.setText(" ");
          owner.rewardLabel2.setText(" ");
        }
      } else {
        List<?> empty = null;
        owner.pageItemsGrid.setData(empty);
        owner.rewardLabel.setText(" ");
        owner.rewardLabel2.setText(" ");
      }
    }
    owner.bindZoneItem(cell, info);
  }
}

/*
 * Fills cells of ZoneMapPage's reward item grid from the Metadata entries in the page's items
 * list, which ItemSelectAction and fireRelease load. Each call rewrites the icon, badge, frame,
 * count and press action, so a reused cell keeps nothing from its last item.
 */
package app.zenvario;

import app.game.ui.handlers.ItemDescriptions;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;
import com.app.protocol.Metadata;
import ui.skin.SpriteSkin;
import app.template.ResourcePaths;

/**
 * Binds a reward-item cell in ZoneMapPage's item grid. It looks the same as the zenvario window's
 * cells, but a press opens the page's item popup.
 */
final class GridItemBinder implements SelectionListener {
  final ZoneMapPage owner;
  
  GridItemBinder(ZoneMapPage page) {
    owner = page;
  }
  
  @Override
  public final boolean onItemAction(CheckBox cell, Object data) {
    Background grid = (Background)cell.findChild("grid");
    LabelWidget countLabel = (LabelWidget)cell.findChild("lab_count");
    SpriteSkin gridSkin = (SpriteSkin)grid.getSkin();
    SpriteSkin superscriptSkin = (SpriteSkin)((Background)cell.findChild("item_superscript")).getSkin();
    if (data != null) {
      Metadata item = (Metadata)data;
      superscriptSkin.setAnimation(ItemDescriptions.itemColorIndex(item));
      // Image slot 6 is cleared before it is set, so the icon from the cell's previous item is
      // replaced.
      gridSkin.removeImage(6);
      gridSkin.putImage(6, ResourcePaths.getPath((byte) 0, item.getDepth()));
      // Frame 0 is the empty look set below, so modes start at frame 1: mode 0 shows frame 1.
      gridSkin.setAnimation((item.getMode() + 1));
      // A weight of 1 or less shows a blank label instead of a count.
      if (item.getWeight() > 1) {
        countLabel.setText(new StringBuilder().append((int) item.getWeight()).toString());
      } else {
        countLabel.setText(" ");
      }
      cell.setPressAction(this.owner.itemInfoClick);
    } else {
      gridSkin.setAnimation(0);
      gridSkin.removeImage(6);
      superscriptSkin.setAnimation(1);
      countLabel.setText(" ");
      cell.setPressAction(null);
    }
    return false;
  }
}

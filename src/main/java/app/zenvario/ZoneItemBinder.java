/*
 * Binds one zone cell of a ZoneMapPage grid from a MapInfo: it attaches the page's item selector
 * and sets the star, background image and two labels. It then lets bindZoneItem apply the frame
 * and buttons for the zone's status. Null data leaves the cell as it was.
 */
package app.zenvario;

import com.tx.wxii_project.R;

import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.Background;
import ui.skin.SpriteSkin;
import com.app.map2.MapInfo;
import app.template.ResourcePaths;
import mapp.access.GameLoop;

final class ZoneItemBinder implements SelectionListener {
  final ZoneMapPage owner;
  
  ZoneItemBinder(ZoneMapPage page) {
    owner = page;
  }
  
  @Override
  public final boolean onItemAction(CheckBox cell, Object data) {
    if (data != null) {
      MapInfo zone = ((MapInfo)data);
      cell.setChangeListener(owner.itemSelector);
      SpriteSkin cellSkin = ((SpriteSkin)cell.getSkin());
      Background star = ((Background)cell.findChild("item_star_2"));
      LabelWidget nameLabel2 = ((LabelWidget)cell.findChild("lab_name_2"));
      LabelWidget nameLabel1 = ((LabelWidget)cell.findChild("lab_name_1"));
      SpriteButton enterButton = ((SpriteButton)cell.findChild("btn_enter_1"));
      SpriteButton zenvarioButton = ((SpriteButton)cell.findChild("btn_zenvario_1"));
      // Both buttons start hidden, so only those that bindZoneItem shows again for this status and
      // selection stay visible.
      enterButton.setVisible(false);
      zenvarioButton.setVisible(false);
      SpriteSkin starSkin = ((SpriteSkin)star.getSkin());
      // Status 2 shows the star at frame tag + 3, e.g. tag 1 gives frame 4; bindZoneItem later
      // makes the star visible for every status other than 0 and 1.
      if ((zone.getStatus()) == 2) {
        star.setVisible(true);
        starSkin.setAnimation((zone.getTag() + 3));
      } else {
        star.setVisible(false);
      }
      cellSkin.removeImage(3);
      cellSkin.putImage(3, ResourcePaths.getPath((byte) 0, zone.getGroup()));
      nameLabel1.setText(zone.getTitle());
      // Kind 127 shows only the label and count; otherwise priority and kind come first, e.g.
      // priority 2, kind 5 and count 3 give 2/5, two spaces, the label, then 3.
      if ((zone.getKind()) == 127) {
        nameLabel2.setText(new StringBuilder().append(" ").append(GameLoop.getInstance().getActivity().getResources().getString(R.string.insZonesPlan_title5)).append((int) (zone.getCount())).toString());
      } else {
        nameLabel2.setText(new StringBuilder().append((zone.getPriority())).append("/").append((zone.getKind())).append("  ").append(GameLoop.getInstance().getActivity().getResources().getString(R.string.insZonesPlan_title5)).append((int) (zone.getCount())).toString());
      }
      owner.bindZoneItem(cell, zone);
    }
    return false;
  }
}

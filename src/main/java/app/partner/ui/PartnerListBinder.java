/*
 * Fills one partner list row from its SceneObject. The icon and name come from the template for
 * its start-time id, the name color from its mode, and need_point shows its parent id. The row
 * also gets the window's shared click action.
 */
package app.partner.ui;

import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;
import ui.skin.SpriteSkin;
import app.game.PartnerRegistry;
import app.template.ResourcePaths;
import app.template.TemplateReader;
import com.zalratec.book.PageInfo;
import com.app.part.SceneObject;

final class PartnerListBinder 
implements SelectionListener 
{
  final PartnerExchangeWindow owner;

  PartnerListBinder(PartnerExchangeWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public final boolean onItemAction(CheckBox checkBox, Object object)
  {
    if (object != null)
    {
      SceneObject partner = (SceneObject)object;
      SpriteSkin skin = (SpriteSkin)checkBox.getSkin();
      LabelWidget needLabel = (LabelWidget)checkBox.findChild("need_point");
      LabelWidget titleLabel = (LabelWidget)checkBox.findChild("name");
      int resId = partner.getStartTime();
      PageInfo info = TemplateReader.getInstance().readPart(resId);
      skin.removeImage(0);
      // Row icons key the path by template height plus 10000, so height 25 gives 10025, unlike the
      // detail page, which uses the height itself.
      skin.putImage(0, ResourcePaths.getPath((byte)1, info.getHeight() + 10000));
      titleLabel.setText(info.getTitle());
      titleLabel.setColor(PartnerRegistry.partnerQualityColors[partner.getMode()]);
      needLabel.setText("" + partner.getParentId());

      checkBox.setPressAction(owner.itemClickListener);
    }
    // Returns false for every row, null or not.
    return false;
  }
}

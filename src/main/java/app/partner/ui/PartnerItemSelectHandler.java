/*
 * Row press action for the partner list. A checked row switches its skin to animation 1, passes
 * its SceneObject tag to the profile window and opens it; an unchecked row returns to animation 0.
 */
package app.partner.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;
import ui.skin.SpriteSkin;
import com.app.part.SceneObject;

final class PartnerItemSelectHandler 
implements ActionListener 
{
  final PartnerExchangeWindow owner; 
  PartnerItemSelectHandler(PartnerExchangeWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAction(Object sender, Event event)
  {
    CheckBox checkBox = (CheckBox)sender;
    SpriteSkin skin = (SpriteSkin)checkBox.getSkin();
    if (checkBox.isChecked())
    {
      skin.setAnimation(1);
      SceneObject obj = (SceneObject)checkBox.getTag();
      PartnerProfileWindow.getInstance().dispatchEvent(obj);
      PartnerProfileWindow.getInstance().open();
    }
    else
    {
      skin.setAnimation(0);
    }
  }
}

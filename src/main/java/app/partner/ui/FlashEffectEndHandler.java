/*
 * Animation listener on the item effect skin: it rewinds the shared flash frame index and sets
 * animating, so onEnter steps the flash overlay colors.
 */
package app.partner.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class FlashEffectEndHandler 
implements ActionListener 
{
  final PartnerExchangeWindow owner;

  FlashEffectEndHandler(PartnerExchangeWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAction(Object sender, Event event)
  {
    PartnerExchangeWindow.frameIndex = 0;
    owner.animating = true;
    owner.flashEffect.setVisible(true);
  }
}

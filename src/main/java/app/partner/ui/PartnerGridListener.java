/*
 * Grid press handler on the detail page. When a material is held, it hands its metadata and the
 * grid's top-left screen corner to a MoveItemCallback and runs it at once; otherwise the press
 * does nothing.
 */
package app.partner.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import android.graphics.Rect;
import app.game.ui.handlers.MoveItemCallback;

final class PartnerGridListener 
implements ActionListener 
{
  final PartnerDetailWindow owner;

  PartnerGridListener(PartnerDetailWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAction(Object sender, Event event)
  {
    Rect bounds = owner.grid.getScreenBounds();
    if (owner.currentPartner != null)
    {
      MoveItemCallback callback = new MoveItemCallback(owner.currentPartner, bounds.left, bounds.top);
      callback.onAction(null, null);
    }
  }
}

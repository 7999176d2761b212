/*
 * Listener that ignores every action and only holds the hint window it was built for.
 */
package app.partner.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class EmptyClickListener 
implements ActionListener 
{
  final ClickHintWindow owner;

  EmptyClickListener(ClickHintWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAction(Object sender, Event event)
  {
  }
}

/*
 * Selection listener of the page's title list; each change rebuilds the description, icon and tab
 * data through relayout.
 */
package app.zenvario;

import app.dispatch.Event;
import app.events.ActionListener;

final class RefreshDetailAction implements ActionListener {
  final ZoneMapPage owner;
  RefreshDetailAction(ZoneMapPage page) { owner = page; }
  @Override
  public final void onAction(Object source, Event event) {
    owner.relayout();
  }
}

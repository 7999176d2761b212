/*
 * Press action on the zenvario window; it only calls the static
 * ZenvarioWindow.sendZenvarioRequest, so the call does not depend on the owning window.
 */
package app.zenvario;

import app.dispatch.Event;
import app.events.ActionListener;

final class ReloadAction implements ActionListener {
  final ZenvarioWindow owner;
  
  ReloadAction(ZenvarioWindow window) {
    owner = window;
  }
  
  @Override
  public final void onAction(Object source, Event event) {
    ZenvarioWindow zenvarioWindow = this.owner;
    ZenvarioWindow.sendZenvarioRequest();
  }
}

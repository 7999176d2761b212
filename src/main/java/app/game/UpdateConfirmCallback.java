/*
 * Confirm action of the forced-update dialog: it opens the packet's URL in the stock browser and
 * then stops the game loop, whatever openBrowser returns.
 */
package app.game;

import app.dispatch.Event;
import app.events.ActionListener;
import mapp.access.GameLoop;

final class UpdateConfirmCallback implements ActionListener {

  final LowVersionDialogCallback owner;

  final String url;

  UpdateConfirmCallback(LowVersionDialogCallback owner, String url) {
    this.owner = owner;
    this.url = url;
  }

  @Override
  public final void onAction(Object source, Event event) {
    GameInitializer.openBrowser(this.url);
    GameLoop.getInstance().stop();
  }
}

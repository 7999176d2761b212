/*
 * Confirm action of the optional-update prompt: it opens the packet's URL and then stops the game
 * loop, whatever openBrowser returns.
 */
package app.game;

import app.dispatch.Event;
import app.events.ActionListener;
import mapp.access.GameLoop;

final class UpdateOpenCallback implements ActionListener {

  final OutdatedClientHandler owner;

  final String url;

  UpdateOpenCallback(OutdatedClientHandler owner, String url) {
    this.owner = owner;
    this.url = url;
  }

  @Override
  public final void onAction(Object source, Event event) {
    GameInitializer.openBrowser(this.url);
    GameLoop.getInstance().stop();
  }
}

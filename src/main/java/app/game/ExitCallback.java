/*
 * Decline action of the forced-update dialog: it forwards to the listener stored in
 * GameInitializer.exitHandler, passing null for both source and event.
 */
package app.game;

import app.dispatch.Event;
import app.events.ActionListener;

final class ExitCallback implements ActionListener {

  final LowVersionDialogCallback owner;

  ExitCallback(LowVersionDialogCallback owner) {
    this.owner = owner;
  }

  @Override
  public final void onAction(Object source, Event event) {
    ActionListener exitListener = GameInitializer.exitHandler;
    exitListener.onAction(null, null);
  }
}

/*
 * Handles the older-client packet by reading a URL label and offering an optional update;
 * confirming opens the URL and stops the game loop.
 */
package app.game;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.ui.dialog.Dialogs;
import app.io.Packet;
import com.app.entry.OptionalLabel;

final class OutdatedClientHandler implements ActionListener {

  OutdatedClientHandler() {
  }

  @Override
  public final void onAction(Object source, Event event) {
    Packet pkt = ((PacketEvent) event).packet;

    OptionalLabel ol = new OptionalLabel();
    pkt.parse(ol);
    String url = ol.getLabel();

    // Show confirmation dialog: "older client, update for better experience"
    Dialogs.showConfirm("您的客户端较旧,更新可获更好的游戏体验!", new UpdateOpenCallback(this, url), null);
    event.finish();
  }
}

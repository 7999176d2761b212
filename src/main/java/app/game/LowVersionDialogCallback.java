/*
 * Handles the too-old-client packet by reading a URL label from it and showing a dialog.
 * Confirming opens that URL and stops the game loop; declining runs the exit handler.
 */
package app.game;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.ui.dialog.Dialogs;
import app.io.Packet;
import com.app.entry.OptionalLabel;

final class LowVersionDialogCallback implements ActionListener {

  LowVersionDialogCallback() {
  }

  @Override
  public final void onAction(Object source, Event event) {
    Packet pkt = ((PacketEvent) event).packet;

    OptionalLabel ol = new OptionalLabel();
    pkt.parse(ol);
    String url = ol.getLabel();

    // Show confirmation dialog: "update your client"
    Dialogs.showConfirm("客户端的版本过低,必须更新版本后才可进入游戏?", new UpdateConfirmCallback(this, url), new ExitCallback(this));
    // The event is finished once the dialog is queued, so the packet counts as handled.
    event.finish();
  }
}

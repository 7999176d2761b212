/*
 * Handles a press of a rob button by reading the Block that the row binder stored as the button's
 * tag. While the event is in mode 0 it only shows a toast; otherwise it sends a request with code
 * -18170 carrying that Block. The event is finished in every case, even when the tag is null.
 */
package app.arena;

import com.tx.wxii_project.R;

import com.app.chunk.Block;

import app.toast.ToastDispatcher;
import app.game.GroupState;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.bus.ScreenStack;
import app.ui.view.Widget;
import mapp.access.GameLoop;

final class ArenaCollectCallback implements ActionListener {
   final ArenaWindow owner;

   ArenaCollectCallback(ArenaWindow owner) {
      this.owner = owner;
   }

   @Override
   public final void onAction(Object source, Event event) {
      Block block = (Block)((Widget)source).getTag();
      if(block != null) {
         int mode = GroupState.instance.getMode();
         // Mode 0 is the phase that counts down to the event start (see
         // ArenaWindow.updateActTime), so robbing is refused there.
         if(mode == 0) {
            String message = GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_2);
            ToastDispatcher.show(message, null);
         } else {
            ArenaWindow window = this.owner;
            ScreenStack.getInstance().getLayer().sendEvent((short)-18170, (short)-18169);
            Packet request = Packet.newRequest((short)-18170);
            // The flags are reset before the kind is enabled, so the enable is not undone by the
            // reset.
            block.resetFlags();
            block.enableKind();
            request.setPayload(block);
            GameLoop.getInstance().send(request);
         }
      }

      event.finish();
   }
}

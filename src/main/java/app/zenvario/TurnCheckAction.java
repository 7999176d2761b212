/*
 * Checks that a zenvario turn may start before sending one. In indefinite mode, turnCount is first
 * recomputed by integer division of maxEnergy by the info's count, e.g. 25 and 10 give 2. A
 * turnCount of 0 or less shows the energy toast, and priority at or above kind shows the max-turn
 * toast.
 */
package app.zenvario;

import com.tx.wxii_project.R;

import app.toast.ToastDispatcher;
import app.dispatch.Event;
import app.events.ActionListener;
import mapp.access.GameLoop;

final class TurnCheckAction implements ActionListener {
  final ZenvarioWindow owner;
  
  TurnCheckAction(ZenvarioWindow window) {
    owner = window;
  }
  
  @Override
  public final void onAction(Object source, Event event) {
    if (owner.mode == ZenvarioWindow.MODE_INDEFINITE) {
      owner.turnCount = (owner.maxEnergy / owner.zenvarioInfo.getCount());
    }
    if (owner.turnCount > 0) {
      if (owner.zenvarioInfo.getPriority() >= owner.zenvarioInfo.getKind()) {
        ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.error_max_turn), null);
      } else {
        ZenvarioWindow.prepareTurn();
        owner.sendTurnRequest(((byte)1));
      }
    } else {
      ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.error_lack_eng), null);
    }
  }
}

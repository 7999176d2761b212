/*
 * Ends the owner's cooling state, then shows a toast built from a string resource of the running
 * activity; the event is left unfinished.
 */
package app.arena;

import app.dispatch.Event;
import app.events.ActionListener;
import app.toast.ToastDispatcher;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class ErrorToastListener implements ActionListener {

    final ArenaWindow owner;

    @Override
    public void onAction(Object sender, Event event) {
        owner.endCooling();
        ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_8), null);
    }

    ErrorToastListener(ArenaWindow window) {
        owner = window;
    }
}

/*
 * Shows a toast with the partners_wnd_title7 string, read from the activity's resources on each
 * press. It passes null bounds, so no position is given, and then completes the event.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.toast.ToastDispatcher;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class ShowPartnerNoticeSeven implements ActionListener {
    final PartnersWindow owner;

    ShowPartnerNoticeSeven(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        int resId = R.string.partners_wnd_title7;
        String text = GameLoop.getInstance().getActivity().getResources().getString(resId);
        ToastDispatcher.show(text, null);
        event.complete();
    }
}
